/*
 * Checks that a clone can be changed through its setters and through its point without reaching
 * the original, and how toString rounds.
 */
package org.calvirel.scenarioplayer.datamodel.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.calvirel.scenarioplayer.datamodel.TObject;
import org.junit.jupiter.api.Test;

public class TObjectImplTest {
    @Test
    public void cloneSharesNoStateAndToStringShowsFourDecimals() {
        TObject original = new TObjectImpl(48.38127, -4.48596, 12.0);
        TObject clone = original.clone();
        clone.setLatitude(0.0);
        // Changing the point returned by the clone must not reach the original's longitude.
        clone.toPoint2D().y = 0.0;
        clone.setAltitude(0.0);
        assertEquals(48.38127, original.getLatitude());
        assertEquals(-4.48596, original.getLongitude());
        assertEquals(12.0, original.getAltitude());
        // 48.38127 rounds to 48.3813 and -4.48596 to -4.4860, and the altitude is not shown.
        assertEquals("TObject[48.3813°,-4.4860°]", original.toString());
    }
}
