/*
 * Screen of eight image tiles in two rows of four plus a skip button, all laid out in background
 * coordinates and drawn shifted by a centring offset. init decodes every bitmap and builds the
 * buttons, so it must run before draw or any touch handler, which read those fields without null
 * checks. Touching a tile opens a store details page for that tile's package through the manager's
 * activity. Pressing skip only marks it; the following touchUp hands the view the screen given to
 * setNext.
 */
package com.dorvaria.pt;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;

import com.fazzidice.game.ScreenObject;
import com.fazzidice.game.SingleImageButton;
import com.fazzidice.game.StateImageButton;

import java.util.HashMap;
import java.util.Map;

public class AdScreen extends AbstractScreen
{
    /**
     * Set through setNext and passed to the view when skip is released.
     */
    private AbstractScreen next;
    private Map<String, Object> nextParams = new HashMap<String, Object>();

    private Bitmap adFrame;
    private SingleImageButton[] ads;
    private StateImageButton skip;

    private int twidth;
    private int theight;
    private int transX;
    private int transY;

    public AdScreen(GameManager manager, Resources resources, float width, float height)
    {
        super(manager, resources, width, height);
    }

    @Override
    public void dispose()
    {
        // Only the frame reference is dropped here; the tile and skip bitmaps stay referenced by
        // their buttons.
        this.screenState = ScreenObject.State.TO_REMOVE;
        adFrame = null;
    }

    public void setNext(AbstractScreen next)
    {
        this.next = next;
    }

    public void addParam(String key, Object value)
    {
        nextParams.put(key, value);
    }

    @Override
    public void init()
    {
        Options ops = new Options();
        // Asks the decoder for purgeable bitmaps, whose pixel memory the system may reclaim and
        // decode again when needed.
        ops.inPurgeable = true;

        int bgW = GameManager.BG_W;
        int bgH = GameManager.BG_H;

        // The offsets are the only display-dependent values; every position below is relative to
        // the background's top-left corner.
        transX = transX(width, bgW);
        transY = transX(height, bgH);
        twidth = bgW;
        theight = bgH;

        adFrame = BitmapFactory.decodeResource(resources, R.drawable.skip_frame, ops);

        // Every tile is placed using this bitmap's width and height, so the grid assumes all eight
        // tiles share its size.
        final Bitmap gs = BitmapFactory.decodeResource(resources, R.drawable.free_gs, ops);

        // Each row centres a tile on a fraction of the background height (1/4 and 9/16), then
        // lifts it by a twentieth of the tile height; with theight 480 and tile height 100, h1 =
        // 120-50-5 = 65 and h2 = 240+30-50-5 = 215.
        int h1 = theight/4 - gs.getHeight()/2 - gs.getHeight()/20;
        int h2 = theight/2 + theight/16 - gs.getHeight()/2 - gs.getHeight()/20;

        ads = new SingleImageButton[8];

        // Columns start two tile widths left of centre; with twidth 800 and tile width 100 the
        // four x positions are 200, 300, 400 and 500, so each row spans 200 to 600.
        ads[0] = new SingleImageButton(twidth/2 - gs.getWidth()*2, h1, gs);
        ads[1] = new SingleImageButton(twidth/2 - gs.getWidth(), h1, BitmapFactory.decodeResource(resources, R.drawable.free_bj, ops));
        ads[2] = new SingleImageButton(twidth/2, h1, BitmapFactory.decodeResource(resources, R.drawable.free_tm, ops));
        ads[3] = new SingleImageButton(twidth/2 + gs.getWidth(), h1, BitmapFactory.decodeResource(resources, R.drawable.free_sv, ops));

        ads[4] = new SingleImageButton(twidth/2 - gs.getWidth()*2, h2, BitmapFactory.decodeResource(resources, R.drawable.free_bg2, ops));
        ads[5] = new SingleImageButton(twidth/2 - gs.getWidth(), h2, BitmapFactory.decodeResource(resources, R.drawable.free_bg3, ops));
        ads[6] = new SingleImageButton(twidth/2, h2, BitmapFactory.decodeResource(resources, R.drawable.free_ht, ops));
        ads[7] = new SingleImageButton(twidth/2 + gs.getWidth(), h2, BitmapFactory.decodeResource(resources, R.drawable.free_hc, ops));

        Bitmap[] skipGfx = new Bitmap[]{
                BitmapFactory.decodeResource(resources, R.drawable.skip_btn, ops),
                BitmapFactory.decodeResource(resources, R.drawable.skip_btn_select, ops)
        };

        // Skip is centred horizontally with its top 2.5 of its own heights above the bottom; with
        // theight 480 and height 40 the top is 480 - 100 = 380.
        skip = StateImageButton.create(skipGfx, twidth/2 - skipGfx[0].getWidth()/2, theight - 5*skipGfx[0].getHeight()/2, false);

        this.screenState = ScreenObject.State.READY;
    }

    @Override
    public void update(int delta)
    {

    }

    @Override
    public void draw(Canvas canvas)
    {
        // save and restore bracket the translation so it does not carry into anything drawn on
        // this canvas afterwards.
        canvas.save();
        canvas.translate(transX, transY);

        canvas.drawBitmap(adFrame, twidth/2 - adFrame.getWidth()/2, 0, null);

        for(int i=0; i< ads.length; i++)
        {
            SingleImageButton b = ads[i];
            canvas.drawBitmap(b.bitmap(), b.rect().left, b.rect().top, null);
        }

        canvas.drawBitmap(skip.bitmap(), skip.rect().left, skip.rect().top, null);

        canvas.restore();
    }

    @Override
    public void input()
    {

    }

    @Override
    public void onBackPressed()
    {

    }

    @Override
    protected void touchDown(int x, int y)
    {
        // Skip is checked first and wins if the point lies in both; otherwise every tile whose
        // rectangle holds the point opens its page straight away.
        if(skip.rect().contains(x, y))
            skip.setPressed(true);
        else
        {
            for(int i=0; i<ads.length; i++)
            {
                if(ads[i].rect().contains(x, y))
                    goToBonus(i);
            }
        }
    }

    @Override
    protected void touchUp(int x, int y)
    {
        // The switch depends only on skip having been pressed, not on where the finger is lifted.
        if(skip.isPressed())
        {
            skip.setPressed(false);
            manager.view.setNextScreen(next);
        }
    }

    @Override
    protected void touchMove(int x, int y)
    {

    }

    private void goToBonus(int id)
    {
        // The string stays empty only for an id outside 0 to 7, which the eight-element tile array
        // never produces.
        String pname = "";

        if(id == 0) 		// gs
            pname = "com.dorvaria.gs";
        else if(id == 1) 	// bj
        {
            // Tile 1 chooses between two packages by the display width, so displays 240 wide or
            // less get a different listing.
            if(PeepingTommyActivity.DISP_WIDTH <= 240)
                pname = "com.dorvaria.smack3";
            else
                pname = "com.synapsis.blackjack";

        }
        else if(id == 2) 	// tm
            pname = "com.dorvaria.touchmeads";
        else if(id == 3) 	// sv
            pname = "com.dorvaria.vampsfr1";

        else if(id == 4) 	// bg2
            pname = "com.dorvaria.smack2";
        else if(id == 5) 	// bg3
            pname = "com.dorvaria.smack3";
        else if(id == 6) 	// ht
            pname = "com.dorvaria.halloweentot";
        else if(id == 7) 	// hc
            pname = "com.dorvaria.halloweencandy";

        try
        {
            // A view intent with a store details URI for the chosen package, started from the
            // manager's activity.
            Uri marketUri = Uri.parse("market://details?id=" + pname);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
            manager.activity.startActivity(marketIntent);
        }
        catch(Throwable e)
        {
            // Failures such as no app handling the URI are only logged, and this screen stays
            // shown.
            Log.e(this.getClass().getSimpleName(), "Failed to load ads", e);
        }
    }
}
