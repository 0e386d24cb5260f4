package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of effects, filled by its subclasses.
 */
public class EffectList {
    protected final List<EffectInfo> effects = new ArrayList<>();

    public EffectInfo getEffect(int index) {
        if (index < 0 || index >= effects.size())
            return null;
        return effects.get(index);
    }

    public int getCount() {
        return effects.size();
    }

    /** -1 when no effect has this name. */
    public int indexOf(String name) {
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).name.equals(name))
                return i;
        }
        return -1;
    }
}
