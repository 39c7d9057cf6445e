/*
 * Starts single viewer screens under Robolectric and checks what they show. It covers
 * SignInfoActivity's labelled certificate fields and its title size, which grows with the screen
 * width kept in Constant.displayWidth. It also checks the eight preference groups SettingsActivity
 * puts on one screen and the labels of the FB2 parser choices.
 */
package org.melrodex.ui.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.zenronix.gx.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.droids.fb2.codec.parsers.FB2Parsers;
import org.melrodex.pdfdroid.pdflist.Constant;
import org.melrodex.ui.viewer.SignInfoActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The viewer's side screens: signature info, settings, FB2 parser labels. */
@RunWith(RobolectricTestRunner.class)
public class ViewerScreensTest {

    @Test
    public void signInfoShowsTheCertificateFieldsScaledToTheScreen() {
        // Each extra appears in its own TextView after a fixed Chinese label and a full-width
        // colon.
        Intent intent = new Intent().putExtra("subjectName", "CN=operator").putExtra("issuerName", "CN=CA")
                .putExtra("signDate", "2024-05-06").putExtra("sealFlag", "有效");
        SignInfoActivity info = Robolectric.buildActivity(SignInfoActivity.class, intent).setup().get();

        assertEquals("证书主题：CN=operator", ((TextView) info.findViewById(R.id.cert_subject_name)).getText().toString());
        assertEquals("证书颁发者：CN=CA", ((TextView) info.findViewById(R.id.cert_issuer_name)).getText().toString());
        assertEquals("签名时间：2024-05-06", ((TextView) info.findViewById(R.id.signDate)).getText().toString());
        assertEquals("签章状态：有效", ((TextView) info.findViewById(R.id.flag)).getText().toString());
        // 320 px wide: rate held at 2, title (2 + 1) * 8 = 24
        assertEquals(320, Constant.displayWidth);
        assertEquals(24f, ((TextView) info.findViewById(R.id.title)).getTextSize(), 0.01f);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void signInfoTitleGrowsOnAWideScreen() {
        // An empty intent is enough here because only the title is checked.
        SignInfoActivity info = Robolectric.buildActivity(SignInfoActivity.class, new Intent()).setup().get();
        // 1080 px: rate 3.375, (int) (4.375 * 8) = 35 sp at density 3
        assertEquals(1080, Constant.displayWidth);
        // getTextSize reports pixels, so the 35 sp title measures 105.
        assertEquals(35f * 3, ((TextView) info.findViewById(R.id.title)).getTextSize(), 0.01f);
    }

    /**
     * The android.preference API used here is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    @Test
    public void settingsCombineTheEightPreferenceFragments() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        PreferenceScreen root = settings.getPreferenceScreen();
        assertEquals("设置", root.getTitle().toString());
        // The first and last of the eight are checked by title, which pins their order.
        assertEquals(8, root.getPreferenceCount());
        assertEquals("界面", root.getPreference(0).getTitle().toString());
        assertEquals("备份", root.getPreference(7).getTitle().toString());
    }

    @Test
    public void fb2ParserChoicesCarryTheirLabels() {
        // Each enum constant carries a display label; VTD-XML's label differs from its constant
        // name.
        assertEquals("标准", FB2Parsers.Standard.getResValue());
        assertEquals("VTD-XML", FB2Parsers.VTDEx.getResValue());
        assertEquals("Duckbill", FB2Parsers.Duckbill.getResValue());
    }
}
