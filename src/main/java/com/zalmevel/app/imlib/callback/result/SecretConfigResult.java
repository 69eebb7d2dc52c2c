package com.zalmevel.app.imlib.callback.result;

import java.util.List;

/**
 * The secret levels that a file may be given on upload: each with its id and the default
 * validity of that level (both posted as form fields: secretLevel, secretLevelValidity).
 */
public class SecretConfigResult {

    public List<SecretConfigData> datas;

    public static class SecretConfigData {

        private String id;
        private String name;
        private String defaultSecretLevelValidity;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDefaultSecretLevelValidity() {
            return defaultSecretLevelValidity;
        }
    }
}
