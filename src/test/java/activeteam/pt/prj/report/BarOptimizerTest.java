/*
 * Runs BarOptimizer on small sets of pieces cut from 6000 mm stock. checkCuts checks every
 * solution: it adds 4 mm to each piece cut from a bar, checks that the bar's first entry holds
 * what is left, and checks that the cuts account for every piece. The tolerance passed to each
 * optimizer comes from getTolerance for that number of pieces.
 */
package activeteam.pt.prj.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activeteam.pt.prj.core.BasicBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Cutting a few pieces out of 6000 mm bars with a 4 mm cut loss: each solution is a bar, headed by its leftover.
 */
class BarOptimizerTest {
	private static LinkedList<BasicBar> pieces(int... lengths) {
		LinkedList<BasicBar> list = new LinkedList<BasicBar>();
		for (int length : lengths)
			list.add(new BasicBar(length));
		return list;
	}

	private static void checkCuts(BarOptimizer optimizer, List<BasicBar> pieces, int... barLengths) {
		List<BasicBar> cut = new ArrayList<BasicBar>();
		// One solution for each expected stock bar, in the same order.
		assertEquals(barLengths.length, optimizer.solutions.size());
		for (int i = 0; i < barLengths.length; i++) {
			LinkedList bar = (LinkedList) optimizer.solutions.get(i);
			int used = 0;
			// subList(1, size) skips the leftover at the head of the bar.
			for (Object piece : bar.subList(1, bar.size())) {
				used += ((BasicBar) piece)._length + 4;
				cut.add((BasicBar) piece);
			}
			// the last cut may do without its cut loss
			assertEquals(Math.max(0, barLengths[i] - used), ((BasicBar) bar.getFirst())._length);
		}
		// Matching the input count means no piece was dropped or cut twice.
		assertEquals(pieces.size(), cut.size());
		assertTrue(cut.containsAll(pieces));
	}

	@Test
	void piecesFillTheFewestBars() {
		// The pieces total 11490 mm; with six 4 mm cuts that is 11514, which fits two 6000 bars
		// but not one.
		LinkedList<BasicBar> pieces = pieces(1000, 2500, 1500, 2000, 2500, 1990);
		BarOptimizer optimizer = new BarOptimizer(pieces, null, 6000, BarOptimizer.getTolerance(pieces.size()));
		optimizer.optimize(4);
		assertEquals(2, optimizer.passCount);
		checkCuts(optimizer, pieces, 6000, 6000);
		// the first bar is filled to within the allowed waste of 50 mm
		assertTrue(((BasicBar) ((LinkedList) optimizer.solutions.getFirst()).getFirst())._length <= 50);
	}

	@Test
	void aPieceAsLongAsTheStockBarTakesAWholeBar() {
		// The 6000 piece uses a whole bar: 6000 − 6004 is clamped to a leftover of 0, so the last
		// cut may lose nothing.
		LinkedList<BasicBar> pieces = pieces(6000, 1000);
		BarOptimizer optimizer = new BarOptimizer(pieces, null, 6000, BarOptimizer.getTolerance(pieces.size()));
		optimizer.optimize(4);
		assertEquals(2, optimizer.passCount);
		checkCuts(optimizer, pieces, 6000, 6000);
	}

	@Test
	void aLeftoverBarIsCutFirst() {
		LinkedList<BasicBar> pieces = pieces(3000, 1000);
		// Cutting the 1000 piece from the 1100 leftover leaves 1100 − 1004 = 96, and the 3000
		// piece goes to a new 6000 bar, leaving 2996.
		BasicBar leftover = new BasicBar(1100);
		BarOptimizer optimizer = new BarOptimizer(pieces, new LinkedList<BasicBar>(List.of(leftover)), 6000,
				BarOptimizer.getTolerance(pieces.size()));
		optimizer.optimize(4);
		assertEquals(1, optimizer.passCount);
		checkCuts(optimizer, pieces, 1100, 6000);
		// The 1000 piece, not the 3000 one, is the first cut of the leftover bar.
		assertSame(pieces.get(1), ((LinkedList) optimizer.solutions.getFirst()).get(1));
	}
}
