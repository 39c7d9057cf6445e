/*
 * Stand-in for the native ID-card photo decoder libWlt (ToBmp.Wlt).
 */
package ToBmp;

import java.io.File;

/**
 * Stand-in for the native ID-card photo decoder libWlt. The real library unpacks the card's 1024-byte photo file
 * only under the licence file it is given (Termb.Lic, issued for the reader's SAM code). That licence check stays
 * in force and no licence can be checked here, so this one refuses every licence and writes no picture.
 */
public class Wlt {
    /** -1 for a missing photo file, else -2: the licence is refused. */
    public int GetBmp(String wltPath, String code, String licPath) {
        return new File(wltPath).isFile() ? -2 : -1;
    }
}
