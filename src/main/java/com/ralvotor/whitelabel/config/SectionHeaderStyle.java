/*
 * Turns a section heading's style JSON into sizes, colours, margins, a view-all config and an
 * optional gradient. Each value is read in its own try, so a missing key falls back alone. Pixel
 * sizes pass through Helper.dpToPixels, while font sizes are kept as given. The gradient is looked
 * up by name in def.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class SectionHeaderStyle {
    public float height;
    public float minHeight;
    public String fontColor;
    public String backgroundColor;
    public IconTitle viewAllConfig;
    public float fontSize;
    public float secondaryFontSize;
    public GradientConfig gradient;
    public float[] margins = new float[4];
    public boolean visible = true;
    public SectionHeaderStyle(Context c, JSONObject def, JSONObject headingStyle){
        try {
            // Falls back to 44 dp when h is missing or not a number, or when headingStyle is null.
            this.height= Helper.dpToPixels(c, headingStyle.getInt("h"));
        }
        catch (Exception e){
            this.height= Helper.dpToPixels(c, 44);
        }

        try {
            this.minHeight= Helper.dpToPixels(c, headingStyle.getInt("h"));
        }
        catch (Exception e){
            this.minHeight= Helper.dpToPixels(c, 40);
        }

        try {
            this.viewAllConfig = new IconTitle(headingStyle.getJSONObject("viewall"));
        }
        catch (Exception e){
            this.viewAllConfig=null;
        }
        try{
            this.fontSize = headingStyle.getInt("fs");
        }
        catch (Exception e){
            this.fontSize = 16;
        }
        try{
            this.secondaryFontSize = headingStyle.getInt("fs");
        }
        catch (Exception e){
            this.secondaryFontSize = 14;
        }
        try{
            this.fontColor = headingStyle.getString("fc");
        }
        catch (Exception e){
            this.fontColor = "#000000";
        }

        try{
            this.backgroundColor = headingStyle.getString("bg");
        }catch (Exception e){
            this.backgroundColor = "#FFFFFF";
        }

        try{
            // m holds four comma-separated numbers, e.g. "12,0,12,8"; fewer parts or a non-number
            // puts all four margins back to 5 dp.
            String [] temp = headingStyle.getString("m").split(",");
            this.margins[0]= Helper.dpToPixels(c, Integer.parseInt(temp[0]));
            this.margins[1]= Helper.dpToPixels(c, Integer.parseInt(temp[1]));
            this.margins[2]= Helper.dpToPixels(c, Integer.parseInt(temp[2]));
            this.margins[3]= Helper.dpToPixels(c, Integer.parseInt(temp[3]));
        }
        catch(Exception e){
            this.margins[0]= Helper.dpToPixels(c, 5);
            this.margins[1]= Helper.dpToPixels(c, 5);
            this.margins[2]= Helper.dpToPixels(c, 5);
            this.margins[3]= Helper.dpToPixels(c, 5);
        }

        try{
            // g names an entry of def.gradients; with def null the gradient stays null without
            // reaching the catch, and a missing gradients object or entry makes the lookup throw,
            // which also leaves null.
            String g = headingStyle.optString("g");
            if(def!=null){
                this.gradient = new GradientConfig(def.optJSONObject("gradients").getJSONObject(g));
            }
        }catch (Exception e){
            this.gradient=null;

        }
    }
}
