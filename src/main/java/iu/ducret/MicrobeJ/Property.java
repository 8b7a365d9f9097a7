package iu.ducret.MicrobeJ;

import java.util.HashMap;

/**
 * Settings map that the panels read and write. Text is stored raw; getI parses it.
 */
public class Property extends HashMap<String, Object> {

   public void set(String key, Object value) {
      put(key, value);
   }

   public String getS(String key, String def) {
      Object value = get(key);
      return value != null ? value.toString() : def;
   }

   public boolean getB(String key, boolean def) {
      Object value = get(key);
      return value instanceof Boolean ? (Boolean) value : def;
   }

   /** Gives def where the text is empty or not a number. */
   public int getI(String key, int def) {
      try {
         return Integer.parseInt(getS(key, "").trim());
      } catch (NumberFormatException e) {
         return def;
      }
   }
}
