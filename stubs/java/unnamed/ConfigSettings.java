// Stand-in for Firebase Remote Config's settings (com.google.firebase.remoteconfig.
// FirebaseRemoteConfigSettings, old API), under the name the code gives it.
package unnamed;

public class ConfigSettings {
    private final boolean developerModeEnabled;

    private ConfigSettings(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    public boolean isDeveloperModeEnabled() {
        return developerModeEnabled;
    }

    public static class Builder {
        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(developerModeEnabled);
        }
    }
}
