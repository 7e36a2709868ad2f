/*
 * Stand-in for the Udesk customer-service SDK's chat configuration: holds the default user info.
 */
package cn.udesk.config;

import java.util.HashMap;
import java.util.Map;

public class UdeskConfig {

    public final Map<String, String> defaultUserInfo;

    private UdeskConfig(Map<String, String> info) {
        defaultUserInfo = info;
    }

    public static class Builder {
        private Map<String, String> info = new HashMap<>();

        public Builder setdefaultUserInfo(Map<String, String> info) {
            this.info = new HashMap<>(info);
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(info);
        }
    }
}
