/*
 * Per-slot ad settings: a show rate in percent plus each network's unit id.
 */
package unnamed;

public class AdConfig {
    public int rate = 0;
    public String admobId = null;
    public String mopubId = null;
    public String facebookId = null;
}
