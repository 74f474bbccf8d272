/*
 * Callback contract that hands a chosen configuration id to its implementer.
 */
package com.ixnezo.absortio.lotizer.protocols;

public interface LotSelectionProtocol {
    public void selectProtocol(int configurationId);
}
