package com.xiaomi.miliao.zookeeper;

/**
 *  Trigger action type for zk-client
 */
public enum  ZKActionType {
    /** getData action */
    GetData,
    /** getChildrenNames action */
    GetChildNames,
    /** createEphemeral action */
    CreateEphemeral,
    /** createPersistent action */
    CreatePersistent,
    /** updatePersistent action */
    UpdatePersistent,
    
    /** setData (Only for Persistent node) action */
    WriteData,  
    
    /** register data-changes listener */
    RegisterDataChanges,  
    /** unregister data-changes listener */
    UnregisterDataChanges,
    
    /** register child-changes listener */
    RegisterChildChanges,  
    /** unregister child-changes listener */
    UnregisterChildChanges
}
