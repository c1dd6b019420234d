/*
 * Keeps a stack of navigation events and maps each event to the first NavigationNode that accepts
 * it. It calls navigateTo when a node becomes the top and navigateFrom when it leaves. Events sent
 * while no activity is bound are only pushed; bind then shows the top node and replays action
 * events, and unbind leaves the top node. Action nodes run without being recorded, and
 * navigateBack pops one level or finishes the activity.
 */
package io.gallero.sdk.ui.utils.navigator

import android.app.Activity
import java.util.Collections
import java.util.LinkedList

open class NodeNavigator<A : Activity>(private val nodes: List<NavigationNode<A>>) : ActivityBindingNavigator() {

    /**
     * In this LIFO view, add pushes to the front, and peek and poll read the newest event.
     */
    private val history = Collections.asLifoQueue(LinkedList<Any>())

    /**
     * Returns false only when history is empty; a node that intercepts is pushed back, and true is
     * still returned.
     */
    fun navigateBack(): Boolean {
        if (history.isNotEmpty()) {
            val currentEvent = history.poll()
            nodeForEvent(currentEvent).let {
                if (!it.interceptBackNavigation(activity)){
                    it.navigateFrom(activity, currentEvent)
                    if (history.isNotEmpty()) {
                        val nextEvent = history.peek()
                        nodeForEvent(nextEvent).navigateTo(activity, nextEvent)
                    } else {
                        activity.finish()
                    }
                    return true
                }
                history.add(currentEvent)
                return true
            }
        }
        return false
    }

    override fun navigate(activity: Activity?, event: Any) {
        // Equality decides duplicates, so an event equal to the top is ignored.
        if (event == history.peek()) return // already on this Node
        if (activity == null){
            history.add(event)
        } else {
            nodeForEvent(event).let {
                if (it.isActionNode()) {
                    it.navigateTo(getActivity(), event)
                } else if (history.contains(event)) {
                    navigateToNodeInHistory(event)
                } else {
                    navigateToNewNode(event, it)
                }
            }
        }
    }

    private fun navigateToNewNode(event: Any, newNode: NavigationNode<A>) {
        navigateFromTopNode()
        newNode.navigateTo(activity, event)
        history.add(event)
    }

    /**
     * Pops each newer node and leaves it until the target is on top; for example, with history
     * C,B,A, navigating to A calls navigateFrom on C and then on B.
     */
    private fun navigateToNodeInHistory(event: Any) {
        while (event != history.peek()) {
            history.poll().let {
                nodeForEvent(it).navigateFrom(activity, it)
            }
        }
        nodeForEvent(event).navigateTo(activity, event)
    }

    override fun bind(activity: Activity) {
        super.bind(activity)
        // Action events are taken off the stack, and asReversed runs them oldest first after the
        // top node is shown.
        val actionEvents = history.filter { nodeForEvent(it).isActionNode() }
        history.removeAll(actionEvents)
        navigateToTopNode()
        actionEvents.asReversed().forEach { nodeForEvent(it).navigateTo(getActivity(), it) }
    }

    override fun unbind() {
        if (super.getActivity() == null) return
        navigateFromTopNode()
        super.unbind()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): A {
        return super.getActivity()!! as A
    }

    private fun navigateToTopNode() {
        if (history.isNotEmpty()) {
            val currentEvent = history.peek()
            nodeForEvent(currentEvent).navigateTo(activity, currentEvent)
        }
    }

    private fun navigateFromTopNode() {
        if (history.isNotEmpty()) {
            val currentEvent = history.peek()
            nodeForEvent(currentEvent).navigateFrom(activity, currentEvent)
        }
    }

    /**
     * The first match in list order wins; no match throws.
     */
    private fun nodeForEvent(event: Any): NavigationNode<A> {
        return nodes.firstOrNull { it.canHandleNavigationEvent(event) }
                ?: throw RuntimeException("No node for event: $event")
    }

    interface NavigationNode<A : Activity> {
        fun canHandleNavigationEvent(event: Any): Boolean
        fun interceptBackNavigation(activity: A): Boolean
        fun navigateTo(activity: A, data: Any)
        fun navigateFrom(activity: A, data: Any)
        fun isActionNode(): Boolean
    }
}
