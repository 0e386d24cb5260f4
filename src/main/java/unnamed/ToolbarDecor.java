/*
 * Declares what a toolbar-style action bar decoration offers its owner: title, icon, logo,
 * navigation mode and display options, menus with their presenter callbacks, a tab container, a
 * progress indicator, collapsing, and saving or restoring its state. Visibility and tab changes
 * are exposed as animations, with createTabView returning a ViewPropertyAnimatorCompat.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.ScrollingTabContainerView;
import androidx.core.view.ViewPropertyAnimatorCompat;

public interface ToolbarDecor {
    void animateToVisibility();

    void collapseActionView();

    void dismissPopupMenus();

    void saveState();

    void setTabContainer(ScrollingTabContainerView scrollingTabContainerView);

    void setNavigationMode(int i);

    void setDisplayOptions(int i);

    void setDisplayFlags(int i);

    /**
     * Takes the presenter callback and the menu builder callback separately, whereas setMenu
     * receives a menu together with only a presenter callback.
     */
    void setMenuPresenters(MenuPresenter.Callback callback, MenuBuilder.Callback menuCallback);

    void setTitle(CharSequence charSequence);

    void setNavigationIcon(int i);

    void setCollapsed(boolean collapsed);

    boolean isTitleTruncated();

    void setIcon(Drawable drawable);

    boolean hasIcon();

    void setLogo(int i);

    boolean hasLogo();

    void setWindowCallback(Window.Callback callback);

    void setMenu(Menu menu, MenuPresenter.Callback callback);

    boolean hasMenu();

    boolean hasExpandedActionView();

    boolean canShowOverflowMenu();

    ViewGroup getViewGroup();

    Context getContext();

    int getNavigationMode();

    int getDisplayOptions();

    CharSequence getTitle();

    void setProgressVisible(boolean visible);

    Menu getMenu();

    void restoreState();

    ViewPropertyAnimatorCompat createTabView(int i, long duration);
}
