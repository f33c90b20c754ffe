/*
 * Holds one Gson instance, created with the holder and returned by getGson.
 */
package noice.app.rest;

import com.google.gson.Gson;

public abstract class GsonHolder {

  public final Gson gson = new Gson();

  public final Gson getGson() {
    return gson;
  }
}
