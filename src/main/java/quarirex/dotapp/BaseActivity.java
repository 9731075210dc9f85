/*
 * Keeps the set of favourite item ids in favMap and in the private "favorites" preferences, stored
 * as Gson JSON under "hashString". fillFavMap loads the stored map, addToFav and removeFromFav
 * change favMap and write the whole map back, and mapToString joins the ids for a request.
 * fillFavMap should run first so that later writes start from the stored set rather than replacing
 * it.
 */
package quarirex.dotapp;

import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

public class BaseActivity extends AppCompatActivity {
    public HashMap favMap = new HashMap();

    public void fillFavMap() {
        Gson gson = new Gson();
        String storedHashMapString= getSharedPreferences("favorites", MODE_PRIVATE).getString("hashString", "");
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        // An empty string means nothing has been saved yet, so favMap keeps whatever it already
        // holds.
        if (!storedHashMapString.isEmpty()) {
            favMap = gson.fromJson(storedHashMapString, type);
        }
        if (favMap == null) {
            favMap = new HashMap();
        }
    }

    public void addToFav(int intId){
        SharedPreferences prefs = getSharedPreferences("favorites", MODE_PRIVATE);
        // The id becomes a text key, e.g. 42 becomes "42", and the value only marks that the id is
        // present.
        favMap.put("" + intId, true);
        Gson gson = new Gson();
        String hashMapString = gson.toJson(favMap);
        //save in shared prefs 
        prefs.edit().putString("hashString", hashMapString).apply();
    }

    public void removeFromFav(int intId){
        SharedPreferences prefs = getSharedPreferences("favorites", MODE_PRIVATE);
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

        // Drops the trailing comma: keys "3" and "7" give "3,7," and then "3,7". An empty map
        // returns "", and the order of the ids follows HashMap iteration.
        if(mapString.length()>0) {
            mapString = mapString.substring(0, mapString.length() - 1);
        }
        return mapString;
    }
}
