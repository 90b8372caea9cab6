/*
 * Holds one cell's i and j; hashCode i*9+j gives the cells (0, 0) to (8, 8) the distinct codes 0
 * to 80, in line with equals.
 */
package com.jalnetor.Actor;

/**
 * A placement the player made on the board, kept by Moves for undo. Two moves are equal when they
 * name the same cell.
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

	@Override
	public boolean equals(Object obj){
		return obj instanceof Move && ((Move)obj).i==i && ((Move)obj).j==j;
	}

	@Override
	public int hashCode(){
		return i*9+j;
	}
}
