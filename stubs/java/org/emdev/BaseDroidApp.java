// Stand-in for org.emdev.BaseDroidApp (EBookDroid's application base class): only the static
// application context that FB2Parsers reads; it is taken from the running application.
package org.emdev;

import android.app.ActivityThread;
import android.content.Context;

public class BaseDroidApp {

    public static Context context = ActivityThread.currentApplication();
}
