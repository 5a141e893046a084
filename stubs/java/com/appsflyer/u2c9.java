// Stand-in for AppsFlyer (not served here): the holder of the deep-link response interface that
// the given AppsFlyerLib$3 implements, under the names that file uses.
package com.appsflyer;

import java.util.Map;

interface u2c9 {
    interface u2ca {
        void ˎ(Map<String, String> result);

        void ˎ(String error);
    }
}
