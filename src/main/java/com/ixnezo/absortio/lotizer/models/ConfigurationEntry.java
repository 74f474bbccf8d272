/*
 * Mutable holder that groups one block layout with two lot configurations, a base one and an extra
 * one; the constructor sets all three and each can be read or replaced through its own getter and
 * setter.
 */
package com.ixnezo.absortio.lotizer.models;

public class ConfigurationEntry {
    private LotConfigurationEnum baseLotConfiguration;
    private LotConfigurationEnum extraLotConfiguration;
    private BlockConfigurationEnum blockConfiguration;

    /**
     * Stores the three references as given; a null argument stays null until the matching setter
     * replaces it.
     */
    public ConfigurationEntry(LotConfigurationEnum baseLotConfiguration, LotConfigurationEnum extraLotConfiguration, BlockConfigurationEnum blockConfiguration) {
        this.baseLotConfiguration = baseLotConfiguration;
        this.extraLotConfiguration = extraLotConfiguration;
        this.blockConfiguration = blockConfiguration;
    }

    public LotConfigurationEnum getBaseLotConfiguration() {
        return baseLotConfiguration;
    }

    public void setBaseLotConfiguration(LotConfigurationEnum baseLotConfiguration) {
        this.baseLotConfiguration = baseLotConfiguration;
    }

    public LotConfigurationEnum getExtraLotConfiguration() {
        return extraLotConfiguration;
    }

    public void setExtraLotConfiguration(LotConfigurationEnum extraLotConfiguration) {
        this.extraLotConfiguration = extraLotConfiguration;
    }

    public BlockConfigurationEnum getBlockConfiguration() {
        return blockConfiguration;
    }

    public void setBlockConfiguration(BlockConfigurationEnum blockConfiguration) {
        this.blockConfiguration = blockConfiguration;
    }
}
