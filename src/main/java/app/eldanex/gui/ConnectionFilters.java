package app.eldanex.gui;

import java.util.List;

import t3.utils.connman.ConnectionManagement;
import t3.utils.tree.ConnectionItem;

public class ConnectionFilters {
	
	/**
	 * Returns true if this connection item is connected.
	 */
	public static boolean isConnected(final ConnectionItem aConnectionItem){		
		// An item with no handle counts as not connected; the item itself must not be null.
		if(null != aConnectionItem.getConnectionHandle()){
			return aConnectionItem.getConnectionHandle().getConnection().isConnected();
		}
		return false;
	}

	/**
	 * Returns true if any of the connection items is connected.
	 */
	public static boolean anyConnected(final List<ConnectionItem> connectionItems){
		// An empty list yields false; the stream stops at the first connected item.
		return connectionItems.stream()
          	.anyMatch(ConnectionFilters::isConnected);
	}

	/**
	 * Returns true if this connection item is managed
	 */
	public static boolean isManaged(final ConnectionItem aConnectionItem){
		// Items without a handle are never managed.
		if(null != aConnectionItem.getConnectionHandle()){
			return ConnectionManagement.isManaged(
				aConnectionItem.getConnectionHandle().getConnection()
			);
		}
		return false;
	}

	/**
	 * Returns true if any of the connection items is managed.
	 */
	public static boolean anyManaged(final List<ConnectionItem> connectionItems){
		
		// An empty list yields false; the stream stops at the first managed item.
		return connectionItems.stream()
          	.anyMatch(ConnectionFilters::isManaged);
	}
}
