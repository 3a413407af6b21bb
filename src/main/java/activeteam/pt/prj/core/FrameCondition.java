package activeteam.pt.prj.core;

import activeteam.pt.drawing.core.BasicCarpentryBar;
import activeteam.pt.drawing.core.CarpentryPolygon;

/**
 * Classe que representa como uma esquadria pode ser travada.
 * O código da condição é dividido em tipo (dezenas) e modo (unidades).
 */
public final class FrameCondition {

	public int condType = 0; // ID do tipo de condição
	public int condMode = 0; // Modo de aplicar a condição

	/** Construtor (shapeId não é utilizado) */
	public FrameCondition(int shapeId) {
		// Starts as type 0 and mode 0, so checkCondition returns false until setCondition gets a
		// code with both digits nonzero.
		setCondition(0);
	}
	
	/**
	 * Se a condição desta esquadria deve ser REPROVADA em relação à poly e sua barra
	 * para aplicar as configs de travamentos, então há de dar FALSE, se foi atendida à condição entao é TRUE.
	 * @param poly - Esquadria que está sendo checada qual config de travamento aplicar
	 * @param bar - Barra que está tentando ser usada para o travamento de acordo com a config de travamento desejada
	 */
	public final boolean checkCondition(CarpentryPolygon poly, BasicCarpentryBar bar) {
		
		// Nao ha poligno ou nao ha condicoes a ser atendidas
		if(poly == null || this.condMode == 0 ||
		   this.condType == 0)
			return false;
		
		// Analisa pelo tipo de condição
		boolean ok = false;
		// An unmatched type, or type 2 with a null bar, leaves ok false, and the result then
		// depends only on the mode.
		switch(this.condType) {
		case 1:
			ok = poly.isLeaf();
			System.out.println("COND_ID_FIXED_WND_ON_FRAME");
			break;
		case 2:
			if(bar != null) {
				ok = poly.isSouthSillBar(bar);
				System.out.println("CHECK_COND_WEST_BAR_IN_POLY_WITH_DOORSILL");				
			}
			break;
		}

		// Aplica Condicao
		if(ok) {
			// Mode 1 passes only when the check fails and mode 2 only when it succeeds. Any other
			// nonzero mode passes either way.
			if(this.condMode != 1) // Se tiver OK nao aplica a condicao SO_SE_FALHAR
				return true;
		} 
		else {
			if(this.condMode != 2) // Se tiver FALHA nao aplica a condicao SO_SE_OK
				return true;
		}

		return false;
	}

  	/** Constroi a condição de acordo com o códio */
	public final void setCondition(int cond) { 
		// Tens give the type and units the mode: code 21 gives type 2, mode 1. Codes of 100 or
		// more give a type no case matches.
		this.condType = (cond/10);
		this.condMode = (cond%10);
	}
	
}
