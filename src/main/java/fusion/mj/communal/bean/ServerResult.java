/*
 * Deprecated holder for a typed reply value that can report its own type argument through
 * reflection.
 */
package fusion.mj.communal.bean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@Deprecated
public abstract class ServerResult<Result> {

	Result value;

	public Result getValue() {
		return value;
	}

	public void setValue(Result value) {
		this.value = value;
	}

	/**
	 * @return 返回Result 的class类型
	 */
	public Class getResponseClassType(){
		// Works only for a subclass that fixes Result to a concrete class, e.g. new
		// ServerResult<Foo>(){} returns Foo.class; otherwise the casts throw ClassCastException.
		Type t = getClass().getGenericSuperclass();
		ParameterizedType p = (ParameterizedType) t;
		return (Class)p.getActualTypeArguments()[0] ;
	}
	
	

}
