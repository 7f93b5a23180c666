// Stand-in for the game's main screen, which runs in the game engine and is not rebuilt here: a
// plain activity that the login and the push notification can open.
package com.belrevex.divinecomedy;

import android.app.Activity;

public class DivineComedyMain extends Activity
{
}
