package com.jalnetor.Actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Owns its Texture, which the garbage collector does not free. Call dispose() when discarding the
 * actor.
 */
public class Tablero extends Actor {
	private String tipo;
	private Texture texture;

	private boolean canBeDelete;

	/**
	 * Create a new Actor tablero
	 * this constructor loads the texture from the img directory
	 * @param x
	 * @param y
	 * @param tipo
	 */
	public Tablero(float x, float y, String tipo) {
		this.tipo = tipo;
		texture = new Texture(Gdx.files.internal("img/" + tipo +".png"));
		setBounds(x, y, texture.getWidth(), texture.getHeight());
		this.canBeDelete = true;

	}

	/**
	 * Create a new Actor tablero
	 * this constructor loads the texture from the given directory
	 * @param x
	 * @param y
	 * @param dir
	 * @param tipo
	 */
	public Tablero(float x, float y, String dir, String tipo) {
		// This constructor and the scaled one leave canBeDelete false, unlike the first.
		this.tipo = tipo;
		texture = new Texture(Gdx.files.internal(dir+"/"+ tipo + ".png"));
		setBounds(x, y, texture.getWidth(), texture.getHeight());
	}

	/**
	 * Create a new scaled Actor tablero
	 * @param x
	 * @param y
	 * @param tipo
	 * @param scale
	 */
	public Tablero(float x, float y,String tipo, float scale) {
		this.tipo = tipo;
		texture = new Texture(Gdx.files.internal("img/" + tipo + ".png"));
		// scaleBy adds to the current scale of 1, so a scale of 0.5 draws at 1.5. Bounds keep the
		// unscaled texture size.
		scaleBy(scale);
		// hard coded data
		setBounds(x + 23.2f, y+23.2f, texture.getWidth(), texture.getHeight());
	}

	/**
	 * The setTipo variants free the old texture before loading the new one. Only setTipo2 resizes
	 * the bounds to the new image.
	 */
	public void setTipo(String dir, String tipo) {
		texture.dispose();
		this.tipo = tipo;
		texture = new Texture(Gdx.files.internal(dir+"/"+ tipo + ".png"));
	}

	public void setTipo(String tipo) {
		texture.dispose();
		this.tipo = tipo;
		texture = new Texture(Gdx.files.internal("img/" + tipo + ".png"));
	}

	public void setTipo2(String tipo) {
		texture.dispose();
		this.tipo = tipo;
		texture = new Texture(Gdx.files.internal("img/" + tipo + ".png"));
		setBounds(getX(), getY(), texture.getWidth(), texture.getHeight());
	}

	public String getTipo(){
		return tipo;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Draws the whole texture into bounds one pixel smaller each way, tinted by the actor
		// colour times parent alpha.
		batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth()-1, getHeight()-1,
				getScaleX(), getScaleY(), getRotation(), 0, 0,texture.getWidth(), texture.getHeight(), false, false);

	}

	public void dispose(){
		texture.dispose();
	}

	/**
	 * Case-insensitive. Both tab and its type must be non-null.
	 */
	public boolean isTipoEqual(Tablero tab) {
		return tab.getTipo().equalsIgnoreCase(this.getTipo());
	}

	public void setTipo3(String dir, String tipo) {
		texture.dispose();
		this.tipo = tipo;
		texture = new Texture(Gdx.files.internal(dir+"/"+ tipo + ".png"));
	}
	
	public boolean getCanBeDelete(){
		return canBeDelete;
	}
	
	public void setCanBeDelete(boolean state){
		this.canBeDelete=state;
	}

}
