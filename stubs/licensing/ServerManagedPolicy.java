// Stand-in for the licence library's ServerManagedPolicy; the refusing checker stand-in needs none
// of its state.
package licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
