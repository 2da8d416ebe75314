/*
 * Reports bitmap memory to the Dalvik runtime's external-allocation counters through reflection.
 * The inner helper resolves VMRuntime.getRuntime, trackExternalAllocation and trackExternalFree
 * once, when it is built. If any step fails, it keeps all three handles null, and each later
 * tracking call then returns false without touching the runtime. hackBitmap turns a bitmap into a
 * byte count and passes it to the free counter.
 */
package velravan.alexey.chamelion_ant_smasher;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BitmapsStorage
{
    /**
     * Built together with the storage, so the reflective lookup runs once per BitmapsStorage
     * rather than once per bitmap.
     */
    private VMRuntimeHack runtime = new VMRuntimeHack();

    /**
     * Byte count is row stride times height, so a bitmap with 400 bytes per row and 300 rows
     * reports 120000 bytes; a null bitmap is skipped and the tracking result is discarded.
     */
    public void hackBitmap(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            runtime.trackFree(bitmap.getRowBytes() * bitmap.getHeight());
        }
    }

    // Reflective access to dalvik.system.VMRuntime external allocation tracking
    class VMRuntimeHack 
    {
      private Object runtime = null;
      private Method trackAllocation = null;
      private Method trackFree = null;

      public VMRuntimeHack()
      {
          boolean success = false;
          try 
          {
            Class<?> cl = Class.forName("dalvik.system.VMRuntime");
            Method getRt = cl.getMethod("getRuntime");
            runtime = getRt.invoke(null);
            trackAllocation = cl.getMethod("trackExternalAllocation", new Class[] { long.class });
            trackFree = cl.getMethod("trackExternalFree", new Class[] { long.class });
            success = true;
          } catch (ClassNotFoundException e) {
          } catch (SecurityException e) {
          } catch (NoSuchMethodException e) {
          } catch (IllegalArgumentException e) {
          } catch (IllegalAccessException e) {
          } catch (InvocationTargetException e) {
          }
          // A failure after getRuntime already succeeded would leave runtime set, so all handles
          // are cleared here to keep the single null check on runtime valid.
          if (!success) 
          {
            Log.i("VMRuntime hack", "VMRuntime hack does not work!");
            runtime = null;
            trackAllocation = null;
            trackFree = null;
          }
      }

      public boolean trackAlloc(long size)
      {
          boolean res = false;
          if (runtime == null) 
          {
            res = false;
          }
          else
          {
            try {
              Object r = trackAllocation.invoke(runtime, new Object[] { Long.valueOf(size) });
              // Method.invoke returns null for a void method, so any non-Boolean result is read as
              // success.
              res = (r instanceof Boolean) ? (Boolean)r : true;
            } catch (IllegalArgumentException e) {
              res = false;
            } catch (IllegalAccessException e) {
              res = false;
            } catch (InvocationTargetException e) {
              res = false;
            }
          }
          return res;
      }

      public boolean trackFree(long size) 
      {
          boolean res = false;
          // Same guard as trackAlloc: without the runtime handle no reflective call is made.
          if(runtime == null) return false;
          try {
              Object r = trackFree.invoke(runtime, new Object[] { Long.valueOf(size) });
              res = (r instanceof Boolean) ? (Boolean)r : true;
          } catch (IllegalArgumentException e) {
            res = false;
          } catch (IllegalAccessException e) {
            res = false;
          } catch (InvocationTargetException e) {
            res = false;
          }
          return res;
      }

    }
}
