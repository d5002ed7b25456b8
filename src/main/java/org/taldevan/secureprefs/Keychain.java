/*
 * Exposes a SecurePreferences key-value store to JavaScript as a Cordova plugin. Each execute call
 * builds a fresh SecurePreferences over the application context and branches on the action name:
 * get reads the listed keys into a JSON object, set writes alternating key/value pairs, and remove
 * deletes the listed keys. Results and errors go back through the CallbackContext, and any
 * exception becomes an error callback carrying its message.
 */
package org.taldevan.secureprefs;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.taldevan.crypto.SecurePreferences;

public class Keychain extends CordovaPlugin {

    public final static String ACTION_GET="getForKey";
    public final static String ACTION_SET="setForKey";
    public final static String ACTION_DEL="removeForKey";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            SecurePreferences preferences = new SecurePreferences(cordova.getActivity().getApplicationContext());
            Map<String,String> map = new HashMap<String, String>();
            SharedPreferences.Editor edit = preferences.edit();
            if(ACTION_GET.equals(action)) {
                /*
                 * Get
                 * @key keys
                 */ 
                for(int i=0;i<args.length();i=i+1) {
                    // Non-string arguments throw ClassCastException, caught below.
                    String key =   (String)args.get(i);
                    String value = preferences.getString(key,null);
                    if(value!=null)
                        map.put(key,value);   
                    // A single requested key returns the bare value, possibly null, instead of a
                    // JSON object; the check sits inside the loop, so it fires on the first
                    // iteration.
                    if (args.length() == 1) {
                        callbackContext.success(value);
                        return true;
                    }    
                }
                JSONObject outmessage = new JSONObject(map);
                callbackContext.success(outmessage);
            } else {
                if(ACTION_SET.equals(action)) {
                    // Arguments must alternate key and value; an odd count such as 3 would leave
                    // the last key without a value, so it is rejected before any write.
                    if(args.length()%2==1) {
                        callbackContext.error("Invalid number of arguments for action : SET");
                        return false;
                    }
                    else
                    for(int i=0;i<args.length();i=i+2) {
                        String key =   (String)args.get(i);
                        String value = (String)args.get(i+1);
                        edit.putString(key, value);
                        // Committing inside the loop persists each pair as soon as it is written,
                        // so pairs written before a failing cast stay saved.
                        edit.commit();
                    }
                    callbackContext.success("1");
                } else {
                    if(ACTION_DEL.equals(action)) {
                        for(int i=0;i<args.length();i=i+1) {
                            String key =   (String)args.get(i);
                            edit.remove(key);
                            edit.commit();
                        }
                        callbackContext.success("1");
                    } else {
                        callbackContext.error("Invalid action");
                        return false;
                    }
                }
            }
            return true;
        } catch(Exception e) {
            System.err.println("Exception: " + e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        }
    }
}
