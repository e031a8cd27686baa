/*
 * Declares an abstract MultipleRecordsSessionCtxMgr implementation that adds no members of its
 * own.
 */
package ro.syrinix.jpf.base.composite;

public abstract class LazyMultipleRecordsSessionCtxMgr implements MultipleRecordsSessionCtxMgr
{
}
