/*
 * Draws the decorative parts of station screens for one Painter at one fade level. Colours are
 * multiplied by the fade through Palette.alpha, so a whole panel fades together. `workflow` places
 * trays, ritual circles and arrows at fixed coordinates for each station kind. The other methods
 * draw themed circles, arrows, chamfered frames, meters, name fields, offer cards and a flame.
 * Line geometry is batched with Draw.lineGeom, and each group is flushed with Draw.endGeom before
 * moving on.
 */
package com.chad.tensurastatusmenus.client.station;

import com.chad.tensurastatusmenus.client.ui.Draw;
import com.chad.tensurastatusmenus.client.ui.Motion;
import com.chad.tensurastatusmenus.client.ui.Palette;
import com.chad.tensurastatusmenus.client.ui.Ui;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

final class StationSkin {
    final StationView.Painter p; final GuiGraphics g; final float alpha;
    final int WHITE, ACCENT, MUTED;
    /**
     * The three named colours are pre-faded once; in high contrast mode the muted colour becomes
     * the same off-white as WHITE.
     */
    StationSkin(StationView.Painter painter, float alpha){p=painter;g=painter.g;this.alpha=alpha;WHITE=Palette.alpha(0xFFF4F1E8,alpha);ACCENT=Palette.alpha(painter.theme.accent,alpha);MUTED=Palette.alpha(Ui.highContrast()?0xFFF4F1E8:painter.theme.muted,alpha);}
    void text(String s,float x,float y,float size,int rgb){p.serif(s,x,y,size,rgb,-1);}
    void centre(String s,float cx,float y,float size,int rgb){p.serif(s,cx,y,size,rgb,0);}
    void fit(String s,float x,float y,float size,float width,int rgb){p.fittedSerif(s,x,y,size,width,rgb,-1);}
    void label(String s,float x,float y,float size,int align){p.display(s,x,y,size,2,ACCENT,align);}
    /**
     * Size and tracking shrink by the same factor when the label is too wide; a width of 100
     * against a measured 200 gives a factor of 0.5, so size 23 becomes 11.5. Math.max(1, ...)
     * keeps an empty string from dividing by zero.
     */
    void labelFit(String s,float x,float y,float size,float tracking,float width){float factor=Math.min(1,width/Math.max(1,p.displayWidth(s,size,tracking)));p.display(s,x,y,size*factor,tracking*factor,ACCENT,-1);}
    void fill(float x,float y,float width,float height,int rgb){p.fill(x,y,width,height,Palette.alpha(rgb,alpha));}
    void slot(float x,float y,float size){p.slot(x,y,size,alpha);}
    void tray(float x,float y,float width,float height){StationSurface.tray(p,x,y,width,height,alpha);}
    void socket(float cx,float cy,float radius,boolean active){StationSurface.socket(p,cx,cy,radius,alpha,active);}

    /**
     * Each known kind has a hand-placed layout; the last argument to ritual picks its design, and
     * unknown kinds draw nothing.
     */
    void workflow(String kind){
        switch(kind){
            case "smithing" -> { tray(86,224,130,326); ritual(360,400,83,2); arrow(222,269,400); arrow(456,772,400); ritual(868,400,91,1); }
            case "grindstone" -> { ritual(292,424,171,0); arrow(492,622,424); ritual(748,404,116,1); }
            case "stonecutter" -> { tray(82,344,136,158); tray(302,330,348,180); arrow(228,293,424); arrow(654,680,424); ritual(780,414,96,1); }
            case "loom" -> { tray(90,274,120,282); tray(318,306,292,222); arrow(222,305,424); arrow(620,698,424); tray(710,298,140,232); }
            case "furnace" -> { tray(76,250,144,280); ritual(360,400,83,2); arrow(456,772,400); ritual(868,400,91,1); }
            default -> {}
        }
    }
    void ritual(float cx,float cy,float r,int design){
        // ARCANE and SYSTEM themes get a full sigil circle; every other theme falls through to a
        // square tray with theme marks.
        if(p.theme==StationTheme.ARCANE||p.theme==StationTheme.SYSTEM){
            p.theme.glow.draw(g,cx,cy,r*1.12f,0.10f*alpha);
            // Each pass draws rings at r and 0.88r: first wide and faint, then medium, then thin
            // and nearly opaque, layered into a soft glow.
            for(int i=0;i<3;i++){float w=i==0?11:i==1?5:1.5f;int color=Palette.alpha(ACCENT,i==0?0.07f:i==1?0.18f:0.92f);Draw.ring(g,cx,cy,r-w/2,r+w/2,color);Draw.ring(g,cx,cy,r*0.88f-w/2,r*0.88f+w/2,color);}
            int gray=Palette.alpha(ACCENT,0.48f);
            // 48 ticks fall 7.5 degrees apart, with every fourth one starting further in. Angles
            // run clockwise from the top because x uses sin and y subtracts cos.
            for(int i=0;i<48;i++){double a=i*Math.PI/24;float inner=r*(i%4==0?0.95f:0.975f),outer=r*1.035f;Draw.lineGeom(g,cx+(float)Math.sin(a)*inner,cy-(float)Math.cos(a)*inner,cx+(float)Math.sin(a)*outer,cy-(float)Math.cos(a)*outer,1.2f,gray);}
            // Eight glyphs sit halfway between the cardinal and diagonal directions and drift with
            // time unless reduced motion is on. Each is rotated to its own angle, and the parity
            // of index plus design picks its last stroke.
            for(int i=0;i<8;i++){double a=i*Math.PI/4+Math.PI/8+(Motion.reduced()?0:p.seconds*0.028f);float x=cx+(float)Math.sin(a)*r*0.935f,y=cy-(float)Math.cos(a)*r*0.935f;g.pose().pushPose();g.pose().translate(x,y,0);g.pose().mulPose(Axis.ZP.rotation((float)a));float s=Math.max(3,r*0.026f);Draw.lineGeom(g,0,-s,0,s,1.25f,ACCENT);Draw.lineGeom(g,0,-s,s,0,1.25f,ACCENT);if((i+design)%2==0)Draw.lineGeom(g,-s,0,0,s,1.25f,ACCENT);else Draw.lineGeom(g,-s,-s*0.5f,s,s*0.5f,1.25f,ACCENT);Draw.endGeom(g);g.pose().popPose();}
            // Design 3 joins every point to the one 120 degrees on, six chords in all, which trace
            // two overlapping triangles; other designs draw a square of four chords at the
            // diagonals.
            if(design==3)for(int i=0;i<6;i++){double a=i*Math.PI/3,b=a+2*Math.PI/3;Draw.lineGeom(g,cx+(float)Math.sin(a)*r*0.77f,cy-(float)Math.cos(a)*r*0.77f,cx+(float)Math.sin(b)*r*0.77f,cy-(float)Math.cos(b)*r*0.77f,1.2f,gray);}
            else for(int i=0;i<4;i++){double a=i*Math.PI/2+Math.PI/4,b=a+Math.PI/2;Draw.lineGeom(g,cx+(float)Math.sin(a)*r*0.82f,cy-(float)Math.cos(a)*r*0.82f,cx+(float)Math.sin(b)*r*0.82f,cy-(float)Math.cos(b)*r*0.82f,1.1f,gray);}
            // Returning here keeps these themes from also getting the square tray below.
            Draw.endGeom(g);return;
        }
        tray(cx-r,cy-r,r*2,r*2);int line=Palette.alpha(p.theme.edge,0.6f*alpha);
        // CRAFT draws eleven ruler ticks along the top and left edges, with every third tick
        // longer.
        if(p.theme==StationTheme.CRAFT){for(int i=1;i<12;i++){float o=-r+2*r*i/12;Draw.lineGeom(g,cx+o,cy-r+9,cx+o,cy-r+(i%3==0?20:15),1.1f,line);Draw.lineGeom(g,cx-r+9,cy+o,cx-r+(i%3==0?20:15),cy+o,1.1f,line);}}
        else if(p.theme==StationTheme.HEARTH){for(int i=-2;i<=2;i++)Draw.lineGeom(g,cx+i*13,cy-r+13,cx+i*13,cy-r+23,2.2f,line);}
        else if(p.theme==StationTheme.FORGE){for(float x:new float[]{cx-r+18,cx+r-18})for(float y:new float[]{cy-r+18,cy+r-18})Draw.ring(g,x,y,2.5f,4.2f,line);}
        Draw.endGeom(g);
        // Only STONE with design 0 and FORGE with design 2 add an inner ring and 24 ticks 15
        // degrees apart.
        if((p.theme==StationTheme.STONE&&design==0)||(p.theme==StationTheme.FORGE&&design==2)){Draw.ring(g,cx,cy,r*0.87f,r*0.88f,line);for(int i=0;i<24;i++){double a=i*Math.PI/12;Draw.lineGeom(g,cx+(float)Math.sin(a)*r*0.9f,cy-(float)Math.cos(a)*r*0.9f,cx+(float)Math.sin(a)*r*0.96f,cy-(float)Math.cos(a)*r*0.96f,1.3f,line);}Draw.endGeom(g);}
    }

    static final ResourceLocation FRAME=ResourceLocation.parse("tensura_status_menus:textures/gui/station/sigil-frame.png");
    /**
     * tailX is the tail and headX the head x-coordinate. Three widths with rising opacity fake a glow, and
     * a dot sits 60% along.
     */
    void arrow(float tailX,float headX,float cy){
        // The head's two arms run 15 back from the tip and 12 to either side, redrawn at each
        // width so they glow with the shaft.
        for(float t:new float[]{8,3,1.5f}){int col=Palette.alpha(ACCENT,t==8?0.08f:t==3?0.24f:0.9f);Draw.lineGeom(g,tailX,cy,headX,cy,t,col);Draw.lineGeom(g,headX-15,cy-12,headX,cy,t,col);Draw.lineGeom(g,headX-15,cy+12,headX,cy,t,col);}
        Draw.endGeom(g);p.theme.glow.draw(g,tailX+(headX-tailX)*0.6f,cy,12,0.12f*alpha);
    }
    /**
     * Corners are cut by 12; the point list ends where it starts, so the loop draws eight closed
     * edges. The local `p` hides the painter field inside this method.
     */
    void chamfer(float x,float y,float w,float h,int rgb,float t){float c=12;float[]p={x+c,y,x+w-c,y,x+w,y+c,x+w,y+h-c,x+w-c,y+h,x+c,y+h,x,y+h-c,x,y+c,x+c,y};for(int i=0;i+3<p.length;i+=2)Draw.lineGeom(g,p[i],p[i+1],p[i+2],p[i+3],t,rgb);Draw.endGeom(g);}

    void analysis(float x,float y,float w,float h,String response){
        tray(x,y,w,h);labelFit(response,x+20,y+30,23,1.5f,w-40);Draw.hline(g,x+18,y+57,w-36,1,Palette.alpha(ACCENT,0.4f));
    }
    /**
     * The track is 7 high and the fill is w*ratio wide; the end glow is drawn only when ratio is
     * above zero.
     */
    void meter(float x,float y,float w,float ratio){Draw.fill(g,x,y,x+w,y+7,Palette.alpha(p.theme.base,alpha));Draw.fill(g,x,y,x+w*ratio,y+7,Palette.alpha(ACCENT,0.82f));Draw.hline(g,x,y,w*ratio,1.3f,WHITE);if(ratio>0)p.theme.glow.draw(g,x+w*ratio,y+3.5f,14,0.2f*alpha);}
    /**
     * The field is a fixed 64 high; its text gets the width minus 140, leaving room for the
     * right-aligned RENAME label.
     */
    void nameField(float x,float y,float w,String text){tray(x,y,w,64);Draw.hline(g,x+18,y+62,w-36,1,Palette.alpha(ACCENT,0.5f));fit(text,x+24,y+31,39,w-140,WHITE);label("RENAME",x+w-20,y+33,22,1);}
    /**
     * Active cards get a thicker, fully opaque border, a left accent bar and an accent-coloured
     * name; the level and its caption are right-aligned 24 in from the edge.
     */
    void offer(float x,float y,float w,float h,String name,String subtitle,String level,boolean active){tray(x,y,w,h);chamfer(x,y,w,h,Palette.alpha(ACCENT,active?1:0.45f),active?2.4f:1.3f);if(active)Draw.vline(g,x+4,y+14,h-28,3,ACCENT);float rx=x+w-24;fit(name,x+22,y+h*0.34f,38,w-95,active?ACCENT:WHITE);fit(subtitle,x+22,y+h*0.73f,28,w-88,MUTED);label(level,rx,y+h*0.4f,33,1);label("LVL",rx,y+h*0.73f,16,1);}
    /**
     * The seven points close the flame outline. The glow pulses as 0.86 + 0.14*sin(2*seconds),
     * between 0.72 and 1.0, and holds at 1 under reduced motion.
     */
    void flame(float cx,float cy,float r){float[]points={cx,cy-r,cx+r*0.7f,cy+r*0.35f,cx+r*0.4f,cy+r,cx-r*0.4f,cy+r,cx-r*0.75f,cy+r*0.3f,cx-r*0.25f,cy-r*0.4f,cx,cy-r};for(int i=0;i+3<points.length;i+=2)Draw.lineGeom(g,points[i],points[i+1],points[i+2],points[i+3],2,ACCENT);Draw.endGeom(g);float pulse=Motion.reduced()?1:0.86f+0.14f*(float)Math.sin(p.seconds*2);p.theme.glow.draw(g,cx,cy,r*1.7f,0.3f*alpha*pulse);}
}
