/*
 * Stand-in for the outside service base class of the same name, which no registry serves.
 * Only the member that the project calls: the exception a service throws for a message key.
 */
package egovframework.rte.fdl.cmmn;

public abstract class EgovAbstractServiceImpl {

	protected Exception processException(String msgKey) {
		return new Exception(msgKey);
	}
}
