package activeteam.core;

/**
 * Continutul pentru un nod
 *
 */
public class TreeData {

	/**
	 * Identificator grupa
	 */
	public String _group = "1";
	
	/**
	 * Identificator subgrupa. Poate fi vida
	 */
	public String _subgroup = "";
	

	/**
	 * Numele nod
	 */
	public String _name = "";
	   
	/**
	 * Constructor
	 */
	public TreeData() {		
	}
	   
	/**
	 * Constructor
	 * 
	 * @param group		grupa
	 * @param subgroup	subgrupa
	 * @param name		numele nodului
	 */
	public TreeData(String group, String subgroup, String name) {
		_group = group;
		_subgroup = subgroup;
		_name = name;
	}
	
	public String toString() {
	      return _name;
	}
	
	/**
	 * Returneaza path-ul de accesare a nodului
	 * 
	 * @param rooName
	 * @return
	 */
	public String[] getTreePath(String rooName) {
		// Daca grupa este definita, dar subgrupa nu
		if(!_group.isEmpty() && _subgroup.isEmpty()) {
			// With no subgroup the path has three levels, e.g. {root, "1", name} for the default
			// group.
			return new String[] {rooName, _group,_name};
		}
		
		// Daca grupa si subgrupa sunt definite
		if(!_group.isEmpty() && !_subgroup.isEmpty()) {
			// An empty group skips both branches, so the path falls to {root, name} and any
			// subgroup is left out.
			return new String[] {rooName, _group, _subgroup, _name};
		}
		
		// Altfel
		return new String[] {rooName, _name};
	}
	
	/**
	 * Returneaza numele nodului
	 */
	public String getFullName() {
		// Non-empty parts are joined with underscores: group "1", subgroup "a", name "x" give
		// "1_a_x"; an empty group and subgroup give just "x".
		String fullName = "";
		
		// Grupa
		if(!_group.isEmpty()) {
			fullName += _group + "_";
		}
		
		// Subgroupa
		if(!_subgroup.isEmpty()) {
			fullName += _subgroup + "_";
		}
		
		// Nume
		fullName += _name;
		
		return fullName;
	}
	
}
