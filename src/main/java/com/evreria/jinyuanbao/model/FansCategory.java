package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

/**
 * 粉丝分组的信息
{
    "result": 0,
    "data": [ 
        { 
            "id": "1",
              "micro_id": 1024,
              "name": "分组名1"
        },
       { 
            "id": "3",
              "micro_id": 1024,
              "name": "分组名2"
        },
       { 
            "id": "5",
              "micro_id": 1024,
              "name": "分组名3"
        }...。。... { 
            "id": "10",
              "micro_id": 1024,
              "name": "分组名5"
        }
     
    ],
    "micro_id": 1024,
    "message": "ok"
}
 */
public class FansCategory extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("FansCategory");
	/**
	 * Kept as a string, although the sample sends micro_id as a number.
	 */
	public String micro_id;
    public String name;

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance is built
     * with all three values. The id goes into the inherited BaseObject.id.
     */
    public FansCategory(String id, String micro_id, String name){
        this.micro_id = micro_id;
        this.name = name;
        this.id = id;
    }
	
}
