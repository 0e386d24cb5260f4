/*
 * Reports the result of an asynchronous ad load: the loaded ad, or a failure message.
 */
package unnamed;

public interface AdLoadCallback {
    public void onAdLoaded(Object ad);
    public void onAdFailed(String msg);
}
