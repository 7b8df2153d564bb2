/*
 * Checks that ResourceHelper resolves "R.type.name" strings to resource ids both by getIdentifier
 * and by getResource, which reads com.xy.ltzh.R. A bare name or an unknown entry yields 0.
 */
package com.dorvafen.xsanguo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.xy.ltzh.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testsupport.SdkTestCase;

public class ResourceHelperTest extends SdkTestCase {

    /** "R.type.name" resolves through the resources and through com.xy.ltzh.R; other names give 0. */
    @Test
    public void resolvesFullNames() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(R.string.charge_fail, ResourceHelper.getIdentifier(app, "R.string.charge_fail"));
        // Without the "R.type." form, the lookup yields 0 even though charge_fail exists.
        assertEquals(0, ResourceHelper.getIdentifier(app, "charge_fail"));
        assertEquals(R.string.charge_fail, ResourceHelper.getResource(app, "R.string.charge_fail"));
        assertEquals(0, ResourceHelper.getResource(app, "R.string.missing"));
    }
}
