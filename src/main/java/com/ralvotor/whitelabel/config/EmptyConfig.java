/*
 * A BannerConfig whose protected constructor passes null for the context, the JSON object and the
 * config string.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.model.BannerConfig;

public class EmptyConfig extends BannerConfig {
     protected EmptyConfig() {
        super(null,null,null);
    }
}
