/*
 * Positions named views from a shared map for several screen variants, using the screen width and
 * height and a scale factor for margins and offsets. Each method first sets LayoutBuilder's scale
 * rate and then assigns left, top, width or height to views looked up by name. Several placements
 * read another view's position or size, so the order of statements within a method matters.
 * LS_general alone calls scaleAll before placing anything.
 */
package com.symetix.speedmeter.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_1 {

	/**
	 * Right-aligns the compass, lblmph, lblalt and speedwarning views and left-aligns the buttons
	 * and lblspeed, each with a 5*scale margin, and centres lblbearing horizontally.
	 */
	public static void LS_480x320_1(java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
	LayoutBuilder.setScaleRate(0.3);
		// Right-aligns with a 5*scale gap; with width 480, scale 1 and a view 100 wide, left is
		// 480 - 5 - 100 = 375.
		views.get("compassback").vw.setLeft((int)((1d * width) - (5d * scale) - views.get("compassback").vw.getWidth()));

		views.get("lblmph").vw.setLeft((int)((1d * width) - (5d * scale) - views.get("lblmph").vw.getWidth()));

		views.get("lblalt").vw.setLeft((int)((1d * width) - (5d * scale) - views.get("lblalt").vw.getWidth()));

		// Centres by subtracting half the view's width from mid-screen; width 480 and a view 100
		// wide give 240 - 50 = 190.
		views.get("lblbearing").vw.setLeft((int)(0.5d * width - views.get("lblbearing").vw.getWidth() / 2));

		views.get("dimscreen").vw.setLeft((int)((5d * scale)));

		views.get("resettrip").vw.setLeft((int)((5d * scale)));

		views.get("setsettings").vw.setLeft((int)((5d * scale)));

		views.get("lblspeed").vw.setLeft((int)((5d * scale)));
		// Width is 410*scale, so the right edge lands at 415*scale; at scale 1.5 the width is 615.
		views.get("lblspeed").vw.setWidth((int)((415d * scale) - (5d * scale)));

		views.get("lblspeed").vw.setTop((int)(52d * scale));
		// Height of 200*scale puts the bottom edge at 252*scale.
		views.get("lblspeed").vw.setHeight((int)((252d * scale) - (52d * scale)));

		views.get("speedwarning").vw.setLeft((int)((1d * width) - (5d * scale) - views.get("speedwarning").vw.getWidth()));

		views.get("speedwarning").vw.setTop((int)(5d * scale));
	}
	/**
	 * Repeats the previous method's placements statement for statement.
	 */
	public static void LS_533x320_1(java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
	LayoutBuilder.setScaleRate(0.3);
		views.get("compassback").vw.setLeft((int)((1d * width) - (5d * scale) - views.get("compassback").vw.getWidth()));
		
		views.get("lblmph").vw.setLeft((int)((1d * width) - (5d * scale) - views.get("lblmph").vw.getWidth()));
		
		views.get("lblalt").vw.setLeft((int)((1d * width) - (5d * scale) - views.get("lblalt").vw.getWidth()));
		
		views.get("lblbearing").vw.setLeft((int)(0.5d * width - views.get("lblbearing").vw.getWidth() / 2));
		
		views.get("dimscreen").vw.setLeft((int)((5d * scale)));
		
		views.get("resettrip").vw.setLeft((int)((5d * scale)));
		
		views.get("setsettings").vw.setLeft((int)((5d * scale)));
		
		views.get("lblspeed").vw.setLeft((int)((5d * scale)));
		views.get("lblspeed").vw.setWidth((int)((415d * scale) - (5d * scale)));
		
		views.get("lblspeed").vw.setTop((int)(52d * scale));
		views.get("lblspeed").vw.setHeight((int)((252d * scale) - (52d * scale)));
		
		views.get("speedwarning").vw.setLeft((int)((1d * width) - (5d * scale) - views.get("speedwarning").vw.getWidth()));
		
		views.get("speedwarning").vw.setTop((int)(5d * scale));
	}
	/**
	 * Stretches the three panels to the full screen and builds a chain of placements in which
	 * later views copy or offset earlier ones.
	 */
	public static void LS_320x480_1(java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
	LayoutBuilder.setScaleRate(0.3);
		
		views.get("panel1").vw.setWidth((int)((1d * width)));
		views.get("panel1").vw.setHeight((int)((1d * height)));
		
		views.get("settings").vw.setWidth((int)(1d * width));
		views.get("settings").vw.setHeight((int)(1d * height));
		
		views.get("helppanel").vw.setWidth((int)(1d * width));
		views.get("helppanel").vw.setHeight((int)(1d * height));
		
		views.get("lblmaxspeed").vw.setLeft((int)(5d * scale));
		// Bottom-aligns with a 5*scale margin, using the view's own height.
		views.get("lblmaxspeed").vw.setTop((int)(1d * height - 5d * scale - views.get("lblmaxspeed").vw.getHeight()));
		
		views.get("lblbearing").vw.setLeft((int)(0.5d * width - views.get("lblbearing").vw.getWidth() / 2));
		views.get("lblbearing").vw.setTop((int)(1d * height - 5d * scale - views.get("lblbearing").vw.getHeight()));
		
		views.get("lblmph").vw.setLeft((int)(1d * width - 5d * scale - views.get("lblmph").vw.getWidth()));
		views.get("lblspeed").vw.setLeft((int)(5d * scale));
		views.get("lblspeed").vw.setWidth((int)((1d * width) - (5d * scale) - (5d * scale)));
		
		// Top at 35% of the screen height; a height of 480 gives 168.
		views.get("lblspeed").vw.setTop((int)(0.35d * height));
		// Sits 20 units below lblspeed's bottom, so lblspeed's top must be set first.
		views.get("lblmph").vw.setTop((int)(views.get("lblspeed").vw.getTop() + views.get("lblspeed").vw.getHeight() + 20d * scale));
		
		views.get("compassback").vw.setLeft((int)(1d * width - 5d * scale - views.get("compassback").vw.getWidth()));

		views.get("compassback").vw.setTop((int)(0.12d * height));
		
		views.get("dimscreen").vw.setLeft((int)(5d * scale));

		// Aligns dimscreen's bottom edge with compassback's bottom, so compassback's top must
		// already be set.
		views.get("dimscreen").vw.setTop((views.get("compassback").vw.getTop() + views.get("compassback").vw.getHeight() - views.get("dimscreen").vw.getHeight()));
		
		// Places resettrip 17*scale to the right of dimscreen, which needs dimscreen's left set
		// first; setsettings follows resettrip the same way.
		views.get("resettrip").vw.setLeft((int)(views.get("dimscreen").vw.getLeft() + views.get("dimscreen").vw.getWidth() + 17d * scale));
		
		views.get("resettrip").vw.setTop((views.get("dimscreen").vw.getTop()));

		views.get("setsettings").vw.setLeft((int)(views.get("resettrip").vw.getLeft() + views.get("resettrip").vw.getWidth() + 17d * scale));

		views.get("setsettings").vw.setTop((views.get("resettrip").vw.getTop()));

		views.get("help").vw.setTop((int)(55d * scale));
		
		views.get("help").vw.setLeft((int)(5d * scale));
		
		// Places speedwarning just left of compassback with a 5*scale gap, reading compassback's
		// left set earlier.
		views.get("speedwarning").vw.setLeft((int)(views.get("compassback").vw.getLeft() - 5d * scale - views.get("speedwarning").vw.getWidth()));

		views.get("speedwarning").vw.setTop((int)(55d * scale));
		
		views.get("lblalt").vw.setLeft((int)(1d * width - 5d * scale - views.get("lblalt").vw.getWidth()));

		// Copies lblbearing's top, which is assigned earlier in this method.
		views.get("lblalt").vw.setTop(views.get("lblbearing").vw.getTop());

		// Bottom-centres the help OK button; afterwards lblspeed's text size is set through the
		// designer text-size cast.
		views.get("helpokaybutton").vw.setTop((int)(1d * height - scale * 5d - views.get("helpokaybutton").vw.getHeight()));

		views.get("helpokaybutton").vw.setLeft((int)(0.5d * width - views.get("helpokaybutton").vw.getWidth() / 2));
	
		((LayoutBuilder.DesignerTextSizeMethod)views.get("lblspeed").vw).setTextSize(210f);
		
	}
	/**
	 * Resizes every view with scaleAll, then pins the panels to the full screen and anchors the
	 * labels and buttons to the screen edges.
	 */
	public static void LS_general(java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
	LayoutBuilder.setScaleRate(0.3);
	LayoutBuilder.setScaleRate(0.4);
	// Runs before any placement, so every getWidth and getHeight read below sees the sizes left by
	// scaleAll.
	LayoutBuilder.scaleAll(views);
		views.get("panel1").vw.setWidth((int)((1d * width)));
		views.get("panel1").vw.setHeight((int)((1d * height)));

		views.get("settings").vw.setWidth((int)((1d * width)));
		views.get("settings").vw.setHeight((int)((1d * height)));

		views.get("helppanel").vw.setWidth((int)((1d * width)));
		views.get("helppanel").vw.setHeight((int)((1d * height)));

		views.get("helpokaybutton").vw.setTop((int)((1d * height) - (5d * scale) - views.get("helpokaybutton").vw.getHeight()));

		views.get("helpokaybutton").vw.setLeft((int)((0.5d * width) - views.get("helpokaybutton").vw.getWidth() / 2));
		views.get("compassback").vw.setLeft((int)((1d * width) - (5d * scale) - views.get("compassback").vw.getWidth()));
		
		views.get("lblmph").vw.setLeft((int)((1d * width) - (5d * scale) - views.get("lblmph").vw.getWidth()));
		
		views.get("lblalt").vw.setLeft((int)((1d * width) - (5d * scale) - views.get("lblalt").vw.getWidth()));

		views.get("lblalt").vw.setTop((int)((1d * height) - (5d * scale) - views.get("lblalt").vw.getHeight()));
		
		// Stacks lblmph 5*scale above lblalt, so lblalt's top must be set first.
		views.get("lblmph").vw.setTop((int)(views.get("lblalt").vw.getTop() - (5d * scale) - views.get("lblmph").vw.getHeight()));
		
		// Centres lblbearing and then shifts it 20*scale left of centre.
		views.get("lblbearing").vw.setLeft((int)((0.5d * width - 20d * scale - views.get("lblbearing").vw.getWidth() / 2)));

		views.get("lblbearing").vw.setTop((int)((1d * height) - (5d * scale) - views.get("lblbearing").vw.getHeight()));
		
		views.get("dimscreen").vw.setLeft((int)((5d * scale)));
		
		views.get("resettrip").vw.setLeft((int)((5d * scale)));
		
		views.get("setsettings").vw.setLeft((int)((5d * scale)));
		
		views.get("lblspeed").vw.setLeft((int)((5d * scale)));
		// Fills the width minus a 5*scale margin on each side; width 320 at scale 1 gives 310.
		views.get("lblspeed").vw.setWidth((int)((1d * width) - (5d * scale) - (5d * scale)));
		
		views.get("help").vw.setTop((int)((5d * scale)));
		
		views.get("help").vw.setLeft((int)((0.6d * width)));
		
		views.get("lblmaxspeed").vw.setLeft((int)((5d * scale)));
		views.get("lblmaxspeed").vw.setTop((int)((1d * height) - (5d * scale) - views.get("lblmaxspeed").vw.getHeight()));

		views.get("speedwarning").vw.setLeft((int)(1d * width - 5d * scale - views.get("speedwarning").vw.getWidth()));

		// Copies lblspeed's top, which this method never sets, so it takes whatever top lblspeed
		// has after scaleAll.
		views.get("speedwarning").vw.setTop(views.get("lblspeed").vw.getTop());
	}
}
