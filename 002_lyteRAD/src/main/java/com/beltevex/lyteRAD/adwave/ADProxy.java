/*
 * Keeps a queue of ads from the ad server and hands them out one at a time through getNextAD,
 * falling back to a bundled default ad when the queue has nothing left. An exhausted queue starts
 * a QueueFiller thread, which downloads the id list and each ad's image, then swaps the ads in
 * under the instance lock that getNextAD also holds. saveQueue writes the queue and the current ad
 * id to disk, and the constructor reads them back once through loadQueue, so the rotation resumes
 * after the last viewed ad.
 */
package com.beltevex.lyteRAD.adwave;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
* In ADProxy we maintain a queue of ADs, they can be displayed using the main UI
* or any interface created by the user, this task of showing is the interfaces responsibility.
* ADProxy will fill this queue.
*/
public class ADProxy
{
	/**
	 * Asks the server for a queue of 25 desktop ads; the reply is parsed by fetchAds.
	 */
	private static String FETCHADS = "http://ads.example/adwave/getads.php?qlength=25&type=Desktop";
	private static String ADDETAILS = "http://ads.example/adwave/getad_detail.php?adid=";
	private static String L3ADNW = "http://ads.example/adwave/clickad.php?ad=";
	
    private static boolean done = false;
    
    AdPanel adv;
    
    /**
     * Shared by getNextAD, QueueFiller, updateClicks and saveQueue; refills clear and reuse this
     * same list object.
     */
    LinkedList adQueue;
    String lastViewedAdID;
    
    Vector adList;
    AD currentAD;
    /**
     * Replaced whenever the queue is refilled or restored; once exhausted it triggers the next
     * refill.
     */
    Iterator adItr;
    boolean exiting = false;
    
    private static ADProxy adProxy = null;

    String ADType;
    String adServerURL;
    
    // AD placeholder
    private static AD defaultAD;
    /**
     * Builds the fallback ad; if reading defaultad.png throws IOException it keeps its id and URL
     * with an empty icon.
     */
    static
    {
    	try 
    	{ 
    		defaultAD = new AD();
    		defaultAD.id = "Default";
    		defaultAD.URL = "http://shop.example/adwave/adorder.php";
    		defaultAD.image = new ImageIcon(ImageIO.read(new File(Config.LSHOME + File.separatorChar + "images" + File.separatorChar + "defaultad.png")));
    	}
    	catch(IOException ex)
    	{
    		Logger.error(ADProxy.class, "Error loading default AD", ex);
    		defaultAD.image = new ImageIcon();
    	}
    }
    
    private boolean showingDefault = true;
    
    private Thread queueFiller;

    private ADProxy()
    {
        Logger.info(this, "Creating ADProxy");

        adQueue = new LinkedList();
        
        // Created before loadQueue so that adItr is never null, even when no saved queue exists.
        adItr = adQueue.listIterator();
        
        loadQueue();
    }

    // Singleton
    public static ADProxy getInstance()
    {
        if(adProxy == null)
        {
            adProxy = new ADProxy();
        }
        return adProxy;
    }

    public boolean isShowingDefault()
    {
        return showingDefault;
    }
    
    /*
     * Returns the next queued AD, or the default AD if none is available;
     * starts refilling the queue in the background when it runs out.
     */
    public synchronized AD getNextAD()
    {
    	// Starts from the default so every path returns an ad: after all 25 queued ads are
    	// returned, the 26th call starts a filler and still gets the default, since the filler
    	// swaps the new ads in later.
    	currentAD = defaultAD; // default
    	showingDefault = true;
    	// A filler starts when the queue is empty or the iterator
    	// is used up, and only when no filler thread is alive.
    	if((adQueue.isEmpty() || !adItr.hasNext()) && (queueFiller == null || !queueFiller.isAlive()))
    	{
    		queueFiller = new Thread(new QueueFiller());
    		queueFiller.start();
    	}
    		
		if(adItr != null && adItr.hasNext()) 
		{
			currentAD = (AD)adItr.next();
			showingDefault = false;
		}
    	
    	currentAD.views++;
    	
        return currentAD;
    }

    /**
     * Get list of ADs on server
     */
    private Vector fetchAds()
    {
        Vector adlist = new Vector();
        String adListStr = null;
        StringTokenizer tokenizer;
        
        // The reply is read as comma-separated ids; for a reply "a, 12, 15" the first token is
        // dropped and the list becomes ["12", "15"].
        adListStr = readFromURL(FETCHADS);
        tokenizer = new StringTokenizer(adListStr, ",");
        if(tokenizer.hasMoreTokens())
        	tokenizer.nextToken(); // first token is skipped
        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            adlist.add(token.trim());
        }

        return adlist;
    }

    /**
     * Makes at most three attempts: each failure shows a dialog where Cancel ends the process with
     * status 1 and OK retries; after the third failure the loop ends and whatever that attempt
     * read, possibly nothing, is returned.
     */
    private String readFromURL(String urlStr)
	{
		URL url;
		boolean retry = false;
		int retryCount = 0; // try 3 times
		StringBuilder result = new StringBuilder();
		do
		{
			retry = false;
			result.setLength(0);
			InputStream in = null;
			try
			{
				url = new URL(urlStr);
	
				URLConnection conn = url.openConnection();
				in = conn.getInputStream();
				byte[] buffer = new byte[2048];
				int numRead;
				while ((numRead = in.read(buffer)) != -1)
				{
					String str = new String(buffer);
					// The buffer is decoded whole, so trim strips the zero bytes past the bytes
					// read; zeroing it after each chunk keeps a short read from decoding leftovers
					// of a longer one.
					result.append(str.trim());
					java.util.Arrays.fill(buffer, (byte) 0);
				}
				Logger.info(this, result.toString());
			}
			catch (Exception e)
			{
				Logger.error(this, "Error reading URL: " + urlStr, e);
				if(JOptionPane.showConfirmDialog(null, "You need to go online to refresh your ADs, Click OK after going online, Cancel to quit LyteRAD and resume later", "Network Connectivity", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION)
					System.exit(1);
				else
					retry = true;
			}
			finally
			{
				if(in != null)
				{
					try { in.close(); } catch (IOException e) { }
				}
			}
		}
		while (retry && ++retryCount < 3);
		if (retry && retryCount > 3)
			System.exit(1);
		return result.toString();
	}

    /**
     * On any failure the error is logged and the ad is still returned with its id and click URL,
     * its image left null.
     */
    public AD getAdById(String id)
    {
        AD ad = new AD();
        try
        {
            ad.id = id;
            ad.URL = L3ADNW + id;
            Logger.debug(this, ADDETAILS + id + "&info=image");
            ad.image = new ImageIcon(ImageIO.read(new URL(ADDETAILS + id + "&info=image")));
        }
            catch (Exception e)
        {
            Logger.error(this, "URL=" + ADDETAILS + id + "&info=image", e);
            Logger.error(this, "Error reading Image/URL data", e);
        }
        return ad;
    }

    /**
     * Only the first ad in the queue with a matching id is counted; an id not in the queue changes
     * nothing.
     */
    void updateClicks(String id)
    {
        // go the list of ads and find id and increment its clicks
        Iterator clicksItr = adQueue.listIterator();
        while(clicksItr.hasNext())
        {
            AD ad = (AD)clicksItr.next();
            if(ad.id.equals(id))
            {
                ad.clicks++;
                break;
            }
        }
    }

    private void sendStats()
    {
        StringBuilder strBuf = new StringBuilder();
        Iterator statsItr = adQueue.listIterator();
        AD ad;
        while(statsItr.hasNext())
        {
            ad = (AD)statsItr.next();
            strBuf.append(ad.id).append("&views=").append(ad.views);
            strBuf.append("&clicks=").append(ad.clicks);
            // not sending this for now...
        }
        Logger.info(this, strBuf.toString());
    }

    public void saveQueue()
    {
    	if(exiting) return; // just once!!!
    	
    	exiting = true;
        LinkedList list = new LinkedList();
        // Saved as a two-element list: the id of the ad last returned by getNextAD, then the queue
        // with its view and click counts.
        list.add(currentAD.id); // save last viewed ad
        list.add(adQueue);
        Utils.saveObjects(list, "adqueue", Config.LSHOME);
    }

    /**
     * Restores the saved queue, deletes the file and leaves adItr just past the current ad: with
     * [A, B, C] saved and id B, the next getNextAD returns C. If the id is missing, adItr still
     * walks the earlier empty list, so the first getNextAD starts a refill; errors are only
     * logged.
     */
    private void loadQueue()
    {
        // it should be called only once.. in the constructor
        File adQueueFile = new File(Config.LSHOME + File.separatorChar + "adqueue");
        if(adQueueFile.exists())
        {
            ZipInputStream zistream = null;
            try
            {
                zistream  = new ZipInputStream(new FileInputStream(Config.LSHOME + File.separatorChar + "adqueue"));
                zistream.getNextEntry();
                ObjectInputStream istream = new ObjectInputStream(zistream);
                istream.readObject(); // first object is skipped
                String currAdId = (String)istream.readObject();
                
                adQueue = (LinkedList)istream.readObject(); // contains views
                zistream.close();

                adQueueFile.delete(); // cleanup       
                
                // find currentAD and set the iterator to point to it
                Iterator itr = adQueue.listIterator();
            	AD ad;
                while(itr.hasNext())
                {
                    ad = (AD)itr.next();
                    if(ad.id.equals(currAdId))
                    {
                        currentAD = ad;
                        adItr = itr;
                        break;
                    }
                }
            }
            catch(Exception ex)
            {
                Logger.error(this, "error restoring AD Queue", ex);
            }
            finally
            {
                if(zistream != null)
                {
                    try { zistream.close(); } catch(IOException e) { }
                }
            }
        }
    }

    /**
     * Refills the AD queue from the server.
     */
    private class QueueFiller implements Runnable
    {
        /**
         * Network work happens before taking the lock, so getNextAD is never blocked by it.
         */
        public void run()
        {
            adList = fetchAds();
            LinkedList fetched = new LinkedList();
            for(int i=0; i<adList.size(); i++)
            {
                fetched.add(getAdById(adList.get(i).toString()));
            }
            // Same monitor as the synchronized getNextAD, so it never sees a half-filled queue or
            // an iterator over a cleared list.
            synchronized(ADProxy.this)
            {
                adQueue.clear();
                adQueue.addAll(fetched);
                // reset iterator to point to first element
                adItr = adQueue.listIterator();
            }
        }

    }
}
