/*
 * Checks the order rules of Moves: removeMove drops the equal move from the middle, undoMove
 * returns the newest, topMove the oldest, and after reverseMoves topMove gives the newest.
 */
package com.jalnetor.Actor;

import static org.junit.Assert.*;

import org.junit.Test;

public class MovesTest {
	@Test
	public void undoTakesTheNewestTopTheOldestAndRemoveMatchesTheCell(){
		Moves moves=new Moves();
		moves.addMove(0, 1);
		moves.addMove(2, 3);
		moves.addMove(4, 5);
		moves.addMove(6, 7);

		moves.removeMove(new Move(2, 3));
		assertEquals(3, moves.getSize());
		assertEquals(new Move(6, 7), moves.undoMove());
		assertEquals(new Move(0, 1), moves.topMove());
		moves.addMove(8, 8);
		moves.reverseMoves();
		assertEquals(new Move(8, 8), moves.topMove());
		assertEquals(new Move(4, 5), moves.getMove(0));
	}
}
