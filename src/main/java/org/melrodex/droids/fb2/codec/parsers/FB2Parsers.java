/*
 * Lists the XML parser choices for FB2 books, each holding a display string that is looked up from
 * app resources once, when the enum is first initialized.
 */
package org.melrodex.droids.fb2.codec.parsers;

import com.zenronix.gx.ui.R;

import org.emdev.BaseDroidApp;
import org.emdev.utils.enums.ResourceConstant;

public enum FB2Parsers implements ResourceConstant {

    Standard(R.string.pref_fb2_xmlparser_standard),

    VTDEx(R.string.pref_fb2_xmlparser_vtd_ex),

    Duckbill(R.string.pref_fb2_xmlparser_duckbill);

    private final String resValue;

    private FB2Parsers(final int resValue) {
        // The lookup runs during class initialization, so BaseDroidApp.context must already be set
        // before any constant is first touched.
        this.resValue = BaseDroidApp.context.getString(resValue);
    }

    public String getResValue() {
        return resValue;
    }
}
