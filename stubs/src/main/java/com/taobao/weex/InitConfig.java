/*
 * Stand-in for the Weex SDK's engine configuration (Weex is not served by any registry); the app
 * sets no option.
 */
package com.taobao.weex;

public class InitConfig {

    public static class Builder {
        public InitConfig build() {
            return new InitConfig();
        }
    }
}
