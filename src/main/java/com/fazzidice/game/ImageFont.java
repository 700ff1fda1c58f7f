package com.fazzidice.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A bitmap font: a glyph sheet with metrics in AngelCode BMFont text form. Each glyph in the
 * sheet has an outline round it, which the letter spacing allows for.
 */
public class ImageFont
{
    /**
     * Anchor that centres each line on x.
     */
    public static final int HCENTER = 64;

    private static class Glyph
    {
        int x, y, width, height, xoffset, yoffset, xadvance;
    }

    private Bitmap sheet;

    private Glyph[] glyphs = new Glyph[256];

    private int lineHeight;

    private int outlineWidth;

    private final Rect src = new Rect();

    private final Rect dst = new Rect();

    public ImageFont(Context context, Resources resources, int fontBitmapId, int fntId, int outlineWidth)
    {
        this.outlineWidth = outlineWidth;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // The metrics are in the sheet's own pixels.
        ops.inScaled = false;
        sheet = BitmapFactory.decodeResource(resources, fontBitmapId, ops);
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(resources.openRawResource(fntId), "UTF-8"));
            try
            {
                String line;
                while((line = reader.readLine()) != null)
                    readLine(line.trim());
            }
            finally
            {
                reader.close();
            }
        }
        catch(IOException e)
        {
            throw new Resources.NotFoundException("font metrics " + fntId + ": " + e);
        }
    }

    private void readLine(String line)
    {
        String[] parts = line.split("\\s+");
        if(parts[0].equals("common"))
        {
            lineHeight = value(parts, "lineHeight");
        }
        else if(parts[0].equals("char"))
        {
            int id = value(parts, "id");
            if(id < 0 || id >= glyphs.length)
                return;
            Glyph g = new Glyph();
            g.x = value(parts, "x");
            g.y = value(parts, "y");
            g.width = value(parts, "width");
            g.height = value(parts, "height");
            g.xoffset = value(parts, "xoffset");
            g.yoffset = value(parts, "yoffset");
            g.xadvance = value(parts, "xadvance");
            glyphs[id] = g;
        }
    }

    private static int value(String[] parts, String key)
    {
        for(String part : parts)
        {
            if(part.startsWith(key + "="))
                return Integer.parseInt(part.substring(key.length() + 1));
        }
        return 0;
    }

    private Glyph glyph(char c)
    {
        return c < glyphs.length ? glyphs[c] : null;
    }

    private int advance(Glyph g, int letterSpacing)
    {
        return g.xadvance + outlineWidth + letterSpacing;
    }

    /**
     * @return the width in pixels of the text drawn in this font
     */
    private int width(String text, int letterSpacing)
    {
        int width = 0;
        for(int i = 0; i < text.length(); i++)
        {
            Glyph g = glyph(text.charAt(i));
            if(g != null)
                width += advance(g, letterSpacing);
        }
        return width;
    }

    /**
     * Breaks the text at spaces and at its line breaks into lines no wider than maxWidth; a word
     * wider than that stands on a line of its own.
     */
    public String[] wrap(String text, int maxWidth)
    {
        List<String> lines = new ArrayList<String>();
        for(String paragraph : text.split("\n"))
        {
            String line = "";
            for(String word : paragraph.split(" "))
            {
                if(word.length() == 0)
                    continue;
                String longer = line.length() == 0 ? word : line + " " + word;
                if(line.length() == 0 || width(longer, 0) <= maxWidth)
                {
                    line = longer;
                }
                else
                {
                    lines.add(line);
                    line = word;
                }
            }
            lines.add(line);
        }
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Draws the lines one under another from y, each centred on x for anchor HCENTER and starting
     * at x otherwise.
     */
    public void write(Canvas canvas, String[] lines, int x, int y, int anchor, int lineSpacing, int letterSpacing)
    {
        for(int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            int penX = anchor == HCENTER ? x - width(line, letterSpacing) / 2 : x;
            int top = y + i * (lineHeight + lineSpacing);
            for(int c = 0; c < line.length(); c++)
            {
                Glyph g = glyph(line.charAt(c));
                if(g == null)
                    continue;
                if(g.width > 0)
                {
                    src.set(g.x, g.y, g.x + g.width, g.y + g.height);
                    dst.set(penX + g.xoffset, top + g.yoffset, penX + g.xoffset + g.width, top + g.yoffset + g.height);
                    canvas.drawBitmap(sheet, src, dst, null);
                }
                penX += advance(g, letterSpacing);
            }
        }
    }
}
