/*
 * Callback for u2c9.u2ca that holds an AppsFlyerLib, a shared attribution map and a weakly held
 * context. On success it copies every received entry into that map, hands the map as JSON to
 * AppsFlyerLib.ˋ under the key deeplinkAttribution, then passes the map to
 * AppsFlyerLib.access$4500. On error it does the same save only when AppsFlyerLib.ˏॱ is set, then
 * forwards the message.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements u2c9.u2ca {
   private AppsFlyerLib lib;
   private Map attributionMap;
   private WeakReference contextRef;

   AppsFlyerLib$3(AppsFlyerLib lib, Map map, WeakReference reference) {
      this.lib = lib;
      this.attributionMap = map;
      this.contextRef = reference;
   }

   // Success callback: merges the received values and stores them
   @Override
   public final void ˎ(Map<String, String> result) {
      // Received values overwrite entries already in the map under the same key.
      Iterator<String> iterator = result.keySet().iterator();

      while(iterator.hasNext()) {
         String key = iterator.next();
         this.attributionMap.put(key, result.get(key));
      }

      this.saveAttribution(this.attributionMap);
      AppsFlyerLib.access$4500(this.attributionMap);
   }

   // Error callback
   @Override
   public final void ˎ(String error) {
      // When AppsFlyerLib.ˏॱ is null, the error is dropped and nothing is saved.
      if (AppsFlyerLib.ˏॱ != null) {
         this.saveAttribution(this.attributionMap);
         AppsFlyerLib.ˏॱ.onAttributionFailure(error);
      }

   }

   private void saveAttribution(Map<String, String> map) {
      // Once the context has been collected, the save is skipped without notice.
      if (this.contextRef.get() != null) {
         String json = (new JSONObject(map)).toString();
         AppsFlyerLib.ˋ((Context)this.contextRef.get(), "deeplinkAttribution", json);
      }

   }
}
