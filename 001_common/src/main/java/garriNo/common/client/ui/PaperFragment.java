/*
 * One piece of falling confetti: a caller calls run to advance it each frame and paint to draw it.
 * A fragment that falls below drawComponent's height restarts above the top, so the animation
 * loops.
 */
package garriNo.common.client.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import jp.ne.sk_mine.util.RandomTool;

/**
 * 舞い落ちる紙吹雪の一片
 * 
 */
public class PaperFragment {
	private int x_, y_;
	private int count_;
	private double rad_;
	private Color color_;
	private RandomTool random_;
	private Component drawComponent_;

	public PaperFragment(int x, RandomTool random, Component drawComponent) {
		this(x, -random.nextInt(200), random, drawComponent);
	}

	public PaperFragment(
			int x,
			int y,
			RandomTool random,
			Component drawComponent) {
		x_ = x;
		y_ = y;
		random_ = random;
		drawComponent_ = drawComponent;

		count_ = random.nextInt(360);
		rad_ = random.nextInt(360) * Math.PI / 180;

		// Red is always full, while green and blue are each switched fully on or off, giving red,
		// yellow, magenta or white.
		int elem = 0xff;
		int c = (elem<<16) |
				((random.nextInt(2) == 0) ? 0 : elem<<8) |
				((random.nextInt(2) == 0) ? 0 : elem);
		color_ = new Color(c);
	}

	public static PaperFragment[] getRandomFragments(
			int fromX,
			int toX,
			int total,
			RandomTool random,
			Component drawComponent) {
		PaperFragment[] fragments = new PaperFragment[total];
		int width = toX - fromX;
		for (int i = 0; i < fragments.length; ++i) {
			int x = random.nextInt(width) + fromX;
			int y = -random.nextInt(200);
			fragments[i] = new PaperFragment(x, y, random, drawComponent);
		}
		return fragments;
	}

	public void run() {
		count_++;
		rad_ += 0.1;
		// Falls 3 to 7 pixels per step, because 2*(1+sin) lies in 0..4 before truncation. count_
		// also drives the sideways sway in paint.
		y_ += 3 + (int)(2*(1 + Math.sin((count_*Math.PI/180))));
		if (drawComponent_.getHeight() < y_) {
			y_ = -random_.nextInt(200);
		}
	}

	public void paint(Graphics g) {
		if (y_ < 0) { //まだ画面の上に隠れてる
			return;
		}
		g.setColor(color_);
		// A 6 by 8 rectangle anchored at its top centre is shifted up to 50 pixels left or right
		// by the sway, then rotated about that anchor. The transform is restored afterwards.
		int[][] paper = {{-3,3,3,-3,}, {0,0,8,8}};
		int x = x_ + (int)(50*Math.sin((count_*Math.PI/180)));
		for (int i = 0; i < paper[0].length; ++i) {
			paper[0][i] += x;
			paper[1][i] += y_;
		}
		Graphics2D g2 = (Graphics2D)g;
		AffineTransform baseForm = g2.getTransform();
		g2.rotate(rad_, x, y_);
		g.fillPolygon(paper[0], paper[1], paper[0].length);
		g2.setTransform(baseForm);
	}
}
