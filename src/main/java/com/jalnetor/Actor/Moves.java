package com.jalnetor.Actor;

import com.badlogic.gdx.utils.Array;

public class Moves {
	private Array<Move> moves;

	public Moves(){
		moves=new Array<Move>();
	}

	public void addMove(int x,int y){
		moves.add(new Move(x,y));
	}

	/**
	 * Return move at index
	 * */
	public Move getMove(int index){
		return moves.get(index);
	}

	public Move undoMove(int index){
		return moves.removeIndex(index);
	}
	/**
	 * Matches by value, so any Move naming the same cell removes the stored one.
	 */
	public void removeMove(Move mov){
		moves.removeValue(mov, false);
	}

	/**
	 * Removes and returns the newest move. It throws on an empty list, as topMove does.
	 */
	public Move undoMove() {
		return moves.pop();
	}

	public int getSize() {
		return moves.size;
	}

	public void removeAll() {
		if(moves.size>0){
			moves.clear();
		}
	}

	/**
	 * Removes and returns the oldest move, or the newest after reverseMoves.
	 */
	public Move topMove() {
		Move mov=this.moves.first();
		moves.removeValue(mov, true);
		return mov;
	}

	public void reverseMoves(){
		this.moves.reverse();
	}

}
