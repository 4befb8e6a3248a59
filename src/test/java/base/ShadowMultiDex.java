// The host's part, not a change of the app: the real MultiDex.install fails on the JVM, and ART
// (like the JVM) loads every dex file itself, so under Robolectric install has nothing to do.
package base;

import android.content.Context;
import android.support.multidex.MultiDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MultiDex.class)
public class ShadowMultiDex {

	@Implementation
	protected static void install(Context context) {
	}
}
