/*
 * Keeps a static table of ad slots and their textures. loadAds fetches the slot list as JSON from
 * a link, using the copy cached in preferences when the fetch fails. It loads each slot's image
 * from local storage, or downloads it on a background thread and queues texture creation through
 * the game. getSlot and getTexture then answer lookups by slot id, and addDefault adds built-in
 * slots for ids with no ad. loadAds must run first, since it sets the game and the texture map.
 */
package com.sytera.ads;

import com.sytera.core.AVGame;
import com.sytera.scene.transitions.CodeOnEndOfTransition;
import com.sytera.scene.transitions.DelayedCode;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;

public class DynamicAdLoader
{

    private static final long UPDATE_PERIOD = 60 * 60 * 1000;
    private static Slots slots;
    /**
     * Keyed by slot id and recreated empty on every loadAds call, so earlier entries are dropped
     * from the map.
     */
    private static HashMap<String, Texture> textures;
    /**
     * When set, copyFile delegates to it instead of writing with FileOutputStream.
     */
    private static Copier copier;
    private static AVGame game;

    public static String getLink(String slotid)
    {
        // No null check: slots must already be set, by loadAds or getSlot, before this is called.
        for (int i = 0; i < slots.slots.length; i++)
        {
            if (slots.slots[i].slotid.equals(slotid))
            {
                return slots.slots[i].adurl;
            }
        }
        return null;
    }

    public static Slot getSlot(String slotid)
    {
        if (slots == null)
            slots = new Slots();

        if (slots.slots != null)
        {


            for (int i = 0; i < slots.slots.length; i++)
            {
                if (slots.slots[i].slotid.equals(slotid))
                {
                    // A slot whose link is this app's own package name is not returned; the lookup
                    // moves to the id with "FallBack" appended, ignoring case. Example: "menu"
                    // pointing at the package returns "menuFallBack" (or "MENUFALLBACK"), or null
                    // if none exists.
                    return slots.slots[i].adurl.equals(game.getBase().getPackageName()) ? getSlotFallback(slotid + "FallBack") : slots.slots[i];
                }
            }
            // With no exact match, the same id is retried ignoring case, so "Menu" finds a slot
            // stored as "menu".
            return getSlotFallback(slotid);
        }


        // An empty array is left behind so that callers such as addDefault can read its length;
        // null means no slot matched.
        slots.slots = new Slot[0];
        return null;
    }

    private static Slot getSlotFallback(String slotid)
    {
        if (slots == null)
            slots = new Slots();

        if (slots.slots != null)
        {


            for (int i = 0; i < slots.slots.length; i++)
            {
                if (slots.slots[i].slotid.toLowerCase().equals(slotid.toLowerCase()))
                {
                    return slots.slots[i];
                }
            }

            return null;
        }


        slots.slots = new Slot[0];
        return null;
    }

    /**
     * Only when getSlot finds nothing for the id, this loads the local file "<imgLocation>.png" as
     * that id's texture and adds a slot with that id and target.
     */
    public static void addDefault(String slotid, String imgLocation, String target)
    {
        if (getSlot(slotid) == null)
        {
            Slot slot = new Slot();
            slot.adurl = target;
            slot.slotid = slotid;
            // Loaded from local storage; the texture map exists only after loadAds, so that call
            // must come first.
            Texture t = new Texture(Gdx.files.local(imgLocation + ".png"));
            textures.put(slotid, t);
            Slot[] tS = Arrays.copyOf(slots.slots, slots.slots.length + 1);
            tS[slots.slots.length] = slot;
            slots.slots = tS;

        }
    }

    public static Texture getTexture(String slotid)
    {
        return textures.get(slotid);
    }

    public static void loadAds(AVGame game, final String link)
    {
        System.out.println("loading adverts");
        try
        {
            DynamicAdLoader.game = game;
            textures = new HashMap<String, Texture>();
            Preferences prefs = Gdx.app.getPreferences("adverts");
            String json = prefs.getString("json", "");
            // The value just read from preferences is replaced by a fresh fetch. A failed fetch
            // gives an empty string, so the cached value is kept.
            String fetched = getJSONFromLink(link);
            if (!fetched.isEmpty())
                json = fetched;
            System.out.println(json);
            // lastUpdate is written even when the fetch failed and the cached JSON was reused.
            prefs.putLong("lastUpdate", System.currentTimeMillis());
            prefs.putString("json", json);
            Gson gson = new Gson();
            slots = gson.fromJson(json, Slots.class);
            if (slots != null && slots.slots != null)
            {


                for (int i = 0; i < slots.slots.length; i++)
                {
                    System.out.println("adding slot " + slots.slots[i].slotid);
                    boolean update = slots.slots[i].needToUpdate(prefs);
                    //load and store the Texture
                    //check to see if it needs to be updated
                    String extension = ".png";
                    String file = slots.slots[i].imgurl;
                    // Only a ".jpg" URL with no ".png" in it is saved as .jpg: "a.jpg" gives
                    // ".jpg", while "a.png?b.jpg" keeps ".png".
                    if(file.contains(".jpg")&& !file.contains(".png"))
                        extension = ".jpg";

                    // A slot id that would put the file outside local storage, such as "../x", is
                    // skipped: no texture is loaded and the slot's save is not reached.
                    if (!isInsideLocalFolder(slots.slots[i].slotid + extension))
                        continue;

                    // With no update due and the file already present, the texture is built at
                    // once from the stored copy.
                    if (!update && Gdx.files.local(slots.slots[i].slotid + extension).exists())
                    {
                        try
                        {
                            Texture t = new Texture(Gdx.files.local(slots.slots[i].slotid + extension));
                            textures.put(slots.slots[i].slotid, t);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    } else
                    {
                        final String tExt = extension;
                        final int pos = i;
                        Runnable r = new Runnable()
                        {
                            public void run()
                            {
                                File f = Gdx.files.local(slots.slots[pos].slotid + tExt).file();
                                if (!f.exists())
                                {
                                    try
                                    {
                                        f.createNewFile();
                                    } catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                try
                                {
                                    // The download blocks only this thread; on failure the
                                    // exception is printed and no texture is queued for the slot.
                                    copyFile(slots.slots[pos].imgurl, Gdx.files.local(slots.slots[pos].slotid + tExt).path());
                                    // The Texture is not built here, because libGDX textures need
                                    // the GL context that this thread lacks; it is wrapped and
                                    // queued with game.addDelayed.
                                    CodeOnEndOfTransition cd = new CodeOnEndOfTransition(new DelayedCode()
                                    {

                                        @Override
                                        public void codeToRun()
                                        {
                                            Texture t = new Texture(Gdx.files.local(slots.slots[pos].slotid + tExt));
                                            textures.put(slots.slots[pos].slotid, t);
                                        }
                                    });
                                    DynamicAdLoader.game.addDelayed(cd);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        };
                        Thread t = new Thread(r);
                        t.start();


                    }
                    // Runs for every slot that passed the folder check, whether it was loaded from
                    // disk or is still downloading.
                    slots.slots[i].save(prefs);


                }
            } else
            {
                // When parsing yields no slot array, an empty one is set so lookups find nothing
                // instead of failing.
                slots = new Slots();
                slots.slots = new Slot[0];
            }
            prefs.flush();
        } catch (Exception e)
        {
        }
    }

    private static boolean isInsideLocalFolder(String name)
    {
        try
        {
            // Both paths are made canonical, which resolves ".." and links, and then the file's
            // parents are walked upward. "ad.png" has the base itself as parent and passes;
            // "../ad.png" resolves above the base and fails.
            File base = Gdx.files.local("").file().getCanonicalFile();
            File parent = Gdx.files.local(name).file().getCanonicalFile().getParentFile();
            while (parent != null)
            {
                if (parent.equals(base))
                    return true;
                parent = parent.getParentFile();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static void setCopier(Copier c)
    {
        copier = c;
    }

    public static void copyFile(String imgurl, String imgLocation) throws Exception
    {

        // With no copier the path is written directly; GdxActivity installs a copier, which then
        // handles the download.
        if (copier == null)
        {
            File outputFile = new File(imgLocation);
            URL copyurl = new URL(imgurl);
            try (InputStream inStream = copyurl.openStream();
                 FileOutputStream out = new FileOutputStream(outputFile))
            {
                // Copies one byte per call; exceptions from the URL or the file reach the caller.
                while (true)
                {
                    int c = inStream.read();
                    if (c == -1)
                        break;
                    out.write(c);
                }
            }
        } else
        {
            copier.copyFile(imgurl, imgLocation);
        }
    }

    private static String readAll(Reader rd) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1)
        {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    private static String getJSONFromLink(String link)
    {
        // Stays empty on any failure, which loadAds treats as keeping the cached JSON.
        String s = "";

        try (InputStream is = new URL(link).openStream();
             BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8"))))
        {
            s = readAll(rd);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return s;
    }

    public static void addDefault(Slot slot)
    {
        // Works like the other addDefault, but the image comes from internal (bundled) files at
        // slot.imgurl rather than local storage, and the array is copied by hand.
        if (getSlot(slot.slotid) == null)
        {
            Slot[] tS = new Slot[slots.slots.length + 1];

            for (int i = 0; i < slots.slots.length; i++)
            {
                tS[i] = slots.slots[i];
            }
            tS[slots.slots.length] = slot;
            slots.slots = tS;

            Texture t = new Texture(Gdx.files.internal(slot.imgurl));
            textures.put(slot.slotid, t);

        }
    }
}
