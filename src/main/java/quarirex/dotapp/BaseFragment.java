/*
 * Fragment copy of the favourites store: favMap mirrors the "favorites" preferences, saved as Gson
 * JSON under "hashString". fillFavMap loads that map, addToFav and removeFromFav edit favMap and
 * rewrite the whole map, and mapToString joins the ids with commas. Every preference access goes
 * through getActivity(), so these methods need the fragment to be attached to an activity.
 */
package quarirex.dotapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

public class BaseFragment extends Fragment {
    public HashMap favMap = new HashMap();

    public void fillFavMap() {
        Gson gson = new Gson();
        String storedHashMapString= getActivity().getSharedPreferences("favorites", Context.MODE_PRIVATE).getString("hashString", "");
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        // If nothing is stored yet, favMap stays as it is; a stored JSON null is handled by the
        // check below.
        if (!storedHashMapString.isEmpty()) {
            favMap = gson.fromJson(storedHashMapString, type);
        }
        if (favMap == null) {
            favMap = new HashMap();
        }
    }

    public void addToFav(int intId){
        SharedPreferences prefs = getActivity().getSharedPreferences("favorites", Context.MODE_PRIVATE);
        // The id is stored as a text key, e.g. 42 as "42", with true as a marker value.
        favMap.put("" + intId, true);
        Gson gson = new Gson();
        String hashMapString = gson.toJson(favMap);
        //save in shared prefs 
        prefs.edit().putString("hashString", hashMapString).apply();
    }

    public void removeFromFav(int intId){
        SharedPreferences prefs =getActivity().getSharedPreferences("favorites", Context.MODE_PRIVATE);
        // Removing an id that is not present still rewrites the stored map, unchanged.
        favMap.remove("" + intId);
        Gson gson = new Gson();
        String hashMapString = gson.toJson(favMap);
        //save in shared prefs
        prefs.edit().putString("hashString", hashMapString).apply();
    }

    public String mapToString(){
        String mapString="";

        Iterator it = favMap.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry pair = (HashMap.Entry) it.next();
            System.out.println(pair.getKey() + " = " + pair.getValue());
            mapString += pair.getKey()+",";
        }
        // Removes the final comma, e.g. "3,7," becomes "3,7". The order of the keys follows
        // HashMap iteration and is not fixed.
        if(mapString.length()>0) {
            mapString = mapString.substring(0,mapString.length() -1);
        }
        return mapString;
    }
}
