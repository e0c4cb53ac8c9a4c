// Stand-in for the Norvaria (BodyPlus) sensor SDK's main screen, which is not served. A plain
// screen with nothing on it, so the app's "open sensor screen" path runs.
package com.norvaria;

import android.app.Activity;

public class NorvariaMainActivity extends Activity {
}
