package com.jalnetor.Actor;

/**
 * A placement the player made on the board, kept by Moves for undo.
 */
public class Move {
	private int i;
	private int j;

	public Move(int i,int j){
		this.i=i;
		this.j=j;
	}

	public int getI(){
		return i;
	}

	public int getJ(){
		return j;
	}
}
