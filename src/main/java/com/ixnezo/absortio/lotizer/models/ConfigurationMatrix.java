/*
 * Mutable pair of configuration entries, one held as the common configuration and one as the
 * matrix configuration, set together in the constructor and replaceable one at a time through the
 * setters.
 */
package com.ixnezo.absortio.lotizer.models;

public class ConfigurationMatrix {

    private ConfigurationEntry commonConfiguration;
    private ConfigurationEntry matrixConfiguration;

    /**
     * Keeps both entries by reference, so changes made through an entry's own setters are also
     * seen through this matrix.
     */
    public ConfigurationMatrix(ConfigurationEntry commonConfiguration, ConfigurationEntry matrixConfiguration) {
        this.commonConfiguration = commonConfiguration;
        this.matrixConfiguration = matrixConfiguration;
    }

    public ConfigurationEntry getCommonConfiguration() {
        return commonConfiguration;
    }

    public void setCommonConfiguration(ConfigurationEntry commonConfiguration) {
        this.commonConfiguration = commonConfiguration;
    }


    public ConfigurationEntry getMatrixConfiguration() {
        return matrixConfiguration;
    }

    public void setMatrixConfiguration(ConfigurationEntry matrixConfiguration) {
        this.matrixConfiguration = matrixConfiguration;
    }
}
