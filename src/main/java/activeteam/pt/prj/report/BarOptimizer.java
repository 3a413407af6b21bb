package activeteam.pt.prj.report;

import activeteam.pt.prj.core.BasicBar;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public final class BarOptimizer {
	public int passCount = 0;
	public LinkedList  solutions = new LinkedList();
	
	private int stockLength = 0;
	private LinkedList preCutBars = null;
	private int kerfWidth = 0;
	private BasicBar[] bars = null;
	private int barCount = 0;  //number of bars still to be placed

	private int bestLoss = 0, maxWasteAllowed = 50;
	private boolean[] bestChoice = null, currentChoice = null;
	private LinkedList deferredBars = new LinkedList(); //bars postponed because their length is too frequent
	private int[] lengthCounts = null;
	
	public BarOptimizer(LinkedList piecesToCut, LinkedList partialBars, int typBarLen, int kerfSize) {
		//Move pieces to array for faster access
		Iterator iterator;
		BasicBar p;
		
		bars = new BasicBar[piecesToCut.size()];
		int k = 0;
		Collections.sort(piecesToCut);
		
		int maxLen = typBarLen;
		for(iterator = piecesToCut.iterator() ; iterator.hasNext() ; ) {
			p = (BasicBar)iterator.next(); bars[k] = p; k++;
			maxLen = Math.max(maxLen, p._length);
		}
		preCutBars = partialBars;
		stockLength = typBarLen;
		kerfWidth = kerfSize;
		// Counters are bucketed by length / kerfSize, so e.g. with a kerf of 5, lengths 1203 and
		// 1204 share bucket 240. A kerfSize of 0 throws ArithmeticException.
		lengthCounts = new int[maxLen / kerfSize + 1];
		for(int i = 0 ; i < lengthCounts.length ; i ++)	lengthCounts[i] = 0;
		partitionBars(typBarLen);

		bestChoice = new boolean[barCount];
		currentChoice = new boolean[barCount];
		resetState(typBarLen);
	}
	
	private void partitionBars(int numCuts) {
		/* bars whose length already occurs more often than fits into one
		   stock bar are "deferred" to the deferredBars list. Further searching
		   is then performed only on the remaining bars */
		int barLength;  
		BasicBar bar;
		barCount = 0;
		
		for(int i = 0 ; i < bars.length ; i ++) {
			bar = bars[i];
			barLength = bar._length;
			lengthCounts[barLength / kerfWidth]++;
			if(barLength == 0) System.out.println(barLength);
			// A piece is deferred once its bucket's lengths would exceed one stock bar; e.g. with
			// stock 6000, a third 2500 piece gives 7500 > 6000.
			if(lengthCounts[barLength / kerfWidth] * barLength > numCuts) {
				//this length is already very frequent; put it last and postpone its placing
				//to after adding new regular bars
				deferredBars.addLast(bar);
				lengthCounts[barLength / kerfWidth]--;
			} else {
				bars[barCount] = bars[i];
				barCount++;
			}
		}
	}
	
	/** Optimizes cutting of the pieces, first from the pre-cut bars and then
	 *  from stock bars; fills the solutions list with the cutting sequences.
	 */
	public final void optimize(int precision) {
		Iterator iterator;
		BasicBar bar;
		passCount = 0;
		
		if(preCutBars != null) {
			for(iterator = preCutBars.iterator() ; iterator.hasNext() ; ) {
				bar = (BasicBar)iterator.next(); 
				search(0, bar._length, precision);
				// Each pre-cut bar is filled at most once, in list order, before any stock bar is
				// used.
				recordCutPattern(bar._length); resetState(stockLength);
				if(barCount == 0) break;
			}
		}
		
		while(barCount != 0) {
			passCount++;
			search(0, stockLength, precision);
			recordCutPattern(stockLength);
			resetState(stockLength);
		}
	}
	
	/**
	 * Fewer than 4 pieces give 10, 4–13 give 50, 14–43 give 100, and more give 5800.
	 */
	public static int getTolerance(int nrPieces) {
		if(nrPieces < 4)  return 10;
		if(nrPieces < 14) return 50;
		if(nrPieces < 44) return 100;
		else return 5800;
	}
	
	private void resetState(int typBarLen) {
		bestLoss = typBarLen;
		for(int i = 0 ; i < barCount ; i ++) {
			currentChoice[i] = false;
			bestChoice[i] = false;
		}
	}

	private void recordCutPattern(int typBarLen) {
		//Collects the best chosen bars into a new cutting pattern, headed by the remaining waste
		LinkedList phantomBar = new LinkedList();
		BasicBar remainingBar;
		int usedBars = barCount; barCount = 0;
		
		for(int i = 0 ; i < usedBars ; i ++) {			
			if(!bestChoice[i]) {
				bars[barCount] = bars[i]; barCount++;
			} else {
				lengthCounts[bars[i]._length / kerfWidth]--;
				phantomBar.addLast(bars[i]);
			}
		}
		// Each solution starts with its waste. Waste can go negative, since the fit test ignores
		// precision, so it is clamped at 0.
		remainingBar = new BasicBar(Math.max(0, bestLoss));
		phantomBar.addFirst(remainingBar);
		solutions.addLast(phantomBar);
		
		//Now see if can place the ith length bars (that were deferred above)
		//by regulating the number of occurrences
		Iterator iterator;
		int barLength; BasicBar bar;
		
		for(iterator = deferredBars.iterator() ; iterator.hasNext() ; ) {
			bar = (BasicBar)iterator.next(); barLength = bar._length;
			// Deferred pieces come back while their bucket holds fewer than stock / length; e.g.
			// 6000 / 2500 = 2.
			if(lengthCounts[barLength / kerfWidth] < typBarLen / barLength) {
				lengthCounts[barLength / kerfWidth]++;
				bars[barCount] = bar;
				iterator.remove();	barCount++;
			}
		}
	}
	
	private boolean search(int barPos, int loss, int precision) {
		//Finds an optimal sequence of cuts
		
		int here = 0;
		BasicBar placedBar = null;

		// Tries including the piece first, charging its length plus precision, and then excluding
		// it. The search stops once waste is at most maxWasteAllowed (50).
		if(barPos < barCount && loss - bars[barPos]._length >= 0) {
			//place this bar
			placedBar = bars[barPos];
			currentChoice[barPos] = true;
			//Find the next loss value and recursively get to next piece
			here = loss - (placedBar._length + precision);

			if(search(barPos+1, here, precision)) 
				return true;
			//if search from this point wasn't to a desired minimum, 
			//then take the bar out again
			currentChoice[barPos] = false;
			loss = here + (placedBar._length + precision);
		} else {
			if(loss < bestLoss) {
				bestLoss = loss;
				for(int k= 0 ; k < currentChoice.length ; k++) 
					bestChoice[k] = currentChoice[k];
				if(loss <= maxWasteAllowed) return true;
			}
		}

		//Now try the other case
		if(barPos < barCount-1) {
			currentChoice[barPos] = false;
			if(search(barPos+1, loss, precision)) 
				return true;
		}
		return false;
	}
}
