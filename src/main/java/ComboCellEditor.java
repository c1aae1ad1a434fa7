/*
 * Supplies a JTable cell editor whose component is a drop-down of atom names for the edited row,
 * taken from a PDBStructure. Choosing an item triggers actionPerformed, which stops editing so the
 * table then reads the choice through getCellEditorValue.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ComboCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {


	protected PDBStructure     m_pdbStructure;
	JComboBox                  comboBox;

	
	public ComboCellEditor(PDBStructure pdbStructure) {

		// Cell editor to select atom names for each molecule in JTable
		m_pdbStructure = pdbStructure;
	}
	
		  
	public Component getTableCellEditorComponent(JTable table, 
			  									 Object value, 
			  									 boolean isSelected, 
			  									 int row,
			  									 int column) {
		
		// A new combo box is built for each edit, so its items follow the row being edited.
		comboBox = new JComboBox<Object>(m_pdbStructure.getCommonAtoms(row).toArray());
		comboBox.setActionCommand("SELECT"); 
		comboBox.addActionListener(this);
		
	    return comboBox;
	}

	public Object getCellEditorValue() {
		return comboBox.getSelectedItem();
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("SELECT"))
			fireEditingStopped();
	}


}
