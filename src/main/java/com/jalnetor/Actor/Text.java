/*
 * A scene2d actor that draws a string, possibly over several lines, with a bitmap font from the
 * data folder at the actor's position. Each instance loads its own font, which dispose releases.
 */
package com.jalnetor.Actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Text extends Actor {
	private BitmapFont font;
	private String texto;
	
	public Text(float x,float y, String texto){
		font=new BitmapFont(Gdx.files.internal("data/SudokuGDX.fnt"), Gdx.files.internal("data/SudokuGDX_0.png"), false);
		this.texto=texto;
		setPosition(x, y);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color=getColor();
		batch.setColor(color.r, color.g, color.b,color.a*parentAlpha);
		// The text hangs down from y, and newline characters start new lines.
		font.drawMultiLine(batch, texto, getX(), getY());
	}

	/**
	 * Adds amount to the current scale, whereas setFontScale sets absolute x and y scales.
	 */
	public void scaleFontBy(float amount){
		font.scale(amount);
	}
	
	public void setFontScale(float x, float y){
		font.setScale(x, y);
	}
	
	public void setText(String text){
		// The new text shows on the next draw.
		this.texto=text;
	}
	
	public void setFontColor(Color color){
		font.setColor(color);
	}
	
	public String getText(){
		return this.texto;
	}
	
	public void dispose(){
		font.dispose();
	}
}
