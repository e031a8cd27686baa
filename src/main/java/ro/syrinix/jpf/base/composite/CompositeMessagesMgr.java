package ro.syrinix.jpf.base.composite;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.ModuleUtils;
import org.apache.struts.util.RequestUtils;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;

/**
 * In order to better organize messages, there's this object, a messages manager.
 * It displays messages on pages and manages their localization.
 */
public final class CompositeMessagesMgr {
	/** This class is a "helper" class, which means, it contains only static methods */
	private CompositeMessagesMgr() {}

	/**
	 * Retrieve the message resources that provides localized messages, using the thread data.
	 * This routine does the most of the hard work related to message resources localization.
	 * First, it retrieves the request attribute (by calling
	 * <code>HttpServletRequest.getAttribute</code> with key = bundle).
	 * If the request attribute is null, it attempts to retrieve a servlet context
	 * attribute named as the bundle followed by the module prefix. If the context
	 * attribute does not exists, it attempts to retrieve another context attribute
	 * (named as just the bundle).
	 * <br>
	 * <strong>NOTE</strong>: if <code>bundle</code> is <code>null</code>, the bundle
	 * will be defaulted to the one defined inside Struts
	 * (<code>"org.apache.struts.action.MESSAGE"</code>).
	 * @param bundle message resources bundle name
	 * @return message resources (i18n) implementation
	 * @throws JpfCompositeException if message resources bundle cannot be found
	 */
	public static MessageResources retrieveMessageResources(String bundle) {
		//Composite defaults to Struts message bundle (if not set for our composite)
		String bundleName = (bundle == null ? Globals.MESSAGES_KEY : bundle);
		//Make a composite request ctx shortcut
		HttpServletRequest req = CompositeRequestCtx.getRequest();
		//Try to obtain messages from request attribute by this name
		MessageResources resources = (MessageResources) req.getAttribute(bundleName);
		//Did we succeed? If not, the next steps have to be follow...
		if (resources != null) {
			// A request attribute under the bundle name takes precedence over any servlet context
			// attribute, and is returned without consulting the module config.
			return resources;
		}
		//Retrieve the module config object
		ModuleConfig moduleConfig = ModuleUtils.getInstance().getModuleConfig(req);
		//Try to find a servlet context variable with name {bundle}{prefix}
		resources = (MessageResources) CompositeRequestCtx.getServletContext().getAttribute(bundleName + moduleConfig.getPrefix());
		//Did we succeed? If not, the next steps have to be follow...
		if (resources == null) {
			//Try to find a servlet context variable named as per bundle
			resources = (MessageResources) CompositeRequestCtx.getServletContext().getAttribute(bundleName);
		}
		//Did we succeed? If not, stop here
		if (resources == null) {
			//Don't have a message resources bundle - don't go ahead! :-)
			throw new JpfCompositeException("Messages bundle '" + bundleName + "' not found");
		}
		// Lookup order is request attribute, then context attribute named bundle plus module
		// prefix, then the plain bundle name. For bundle "composite" in module "/admin" the second
		// key is "composite/admin". In the default module the prefix is empty, so the second and
		// third lookups use the same key.
		return resources;
	}

	/**
	 * Create an action message.
	 * @param bundle messages bundle name
	 * @param key message key
	 * @return the newly created action message
	 */
	public static ActionMessage createMessage(String bundle, String key) {
		// Throws JpfCompositeException when no bundle is found, so message creation fails rather
		// than yielding a message without text.
		MessageResources resources = retrieveMessageResources(bundle);
		// The key is resolved here in the user's locale (the Struts session locale, else the
		// request's). The resulting text is then passed as the message key with resource=false, so
		// rendering tags print it as is instead of looking it up a second time.
		return new ActionMessage(resources.getMessage(RequestUtils.getUserLocale(CompositeRequestCtx.getRequest(), null),
				key), false);
	}

	/**
	 * Create an action message with arguments.
	 * @param bundle messages bundle name
	 * @param key message key
	 * @param args message arguments
	 * @return the newly created action message
	 */
	public static ActionMessage createMessage(String bundle, String key, Object[] args) {
		MessageResources resources = retrieveMessageResources(bundle);
		// Arguments are substituted into the text now, once; the created message carries no
		// separate values afterwards.
		return new ActionMessage(resources.getMessage(RequestUtils.getUserLocale(CompositeRequestCtx.getRequest(), null),
				key, args), false);
	}

	/**
	 * Create an action message based on the active composite.
	 * Unlike {@link #createMessage}, this method looks up a message bundle associated
	 * with the current composite framework instance.
	 * @param key message key
	 * @return the newly created action message
	 */
	public static ActionMessage createMessage(String key) {
		// A null bundle from the mapping falls back to the Struts default bundle in
		// retrieveMessageResources. getCompositeMapping casts, so the request context must hold a
		// CompositeActionMapping.
		String bundle = CompositeRequestCtx.getCompositeMapping().getCompositeMessagesBundle();
		return createMessage(bundle, key);
	}

	/**
	 * Create an action message based on the active composite, with arguments.
	 * @param key message key
	 * @param args message arguments
	 * @return the newly created action message
	 */
	public static ActionMessage createMessage(String key, Object[] args) {
		String bundle = CompositeRequestCtx.getCompositeMapping().getCompositeMessagesBundle();
		return createMessage(bundle, key, args);
	}

	/**
	 * Create an action message based on the composite-related message bundle
	 * (the <code>composite</code> message bundle).
	 * @param key message key
	 * @return the newly created action message
	 */
	public static ActionMessage createCompositeMessage(String key) {
		// The bundle must be registered as "composite" in the request or servlet context, else
		// JpfCompositeException is thrown.
		return createMessage(CompositeConstants.COMPOSITE_MESSAGES_BUNDLE, key);
	}

	/**
	 * Create an action message based on the composite-related message bundle
	 * (the <code>composite</code> message bundle), with arguments.
	 * @param key message key
	 * @param args message arguments
	 * @return the newly created action message
	 */
	public static ActionMessage createCompositeMessage(String key, Object[] args) {
		return createMessage(CompositeConstants.COMPOSITE_MESSAGES_BUNDLE, key, args);
	}

	/**
	 * Create a list of action messages and add a message.
	 * @param bundle messages bundle name
	 * @param key message key
	 * @return a list of action messages having a message inside
	 */
	public static ActionMessages createMessagesList(String bundle, String key) {
		ActionMessages messages = new ActionMessages();
		// Stored under GLOBAL_MESSAGE, not under a field property.
		messages.add(ActionMessages.GLOBAL_MESSAGE, createMessage(bundle, key));
		return messages;
	}

	/**
	 * Create a list of action messages and add a message with arguments.
	 * @param bundle messages bundle name
	 * @param key message key
	 * @param args message arguments
	 * @return a list of action messages having a message inside
	 */
	public static ActionMessages createMessagesList(String bundle, String key, Object[] args) {
		ActionMessages messages = new ActionMessages();
		messages.add(ActionMessages.GLOBAL_MESSAGE, createMessage(bundle, key, args));
		return messages;
	}

	/**
	 * Create a list of action messages and add one instantiated message.
	 * @param message message to add
	 * @return a list of action messages in which a message was added
	 */
	public static ActionMessages createMessagesList(ActionMessage message) {
		ActionMessages messages = new ActionMessages();
		messages.add(ActionMessages.GLOBAL_MESSAGE, message);
		return messages;
	}

	/**
	 * Merge new action messages with old action messages for key. This means:
	 * <ol>
	 *   <li>old messages list has been retrieved from request's attribute identified
	 *     by 'key' (the <code>key</code> field is used in calling
	 *     <code>HttpServletRequest.getAttribute(key)</code>. The returned
	 *     <code>ActionMessages</code> object is called old messages list.</li>
	 *   <li>new messages are appended to old messages list</li>
	 *   <li>old messages list is set (rebound) to request attribute identified
	 *     by 'key'</li>
	 * </ol>
	 * <br>
	 * If final commited messages list is empty, the request attribute is removed
	 * rather than set to the blank list.
	 * <br>
	 * Note that this method is synronized.
	 * It is automatically called by the other builtin methods in this class (but this
	 * is your job to provide the messages list).
	 * @param messages list of messages to add to request attribute
	 * @param key request attribute in which the new list of messages is put.
	 */
	synchronized public static void addMessages(ActionMessages messages, String key) {
		//Check parameters
		if (key == null) {
			// Only the key is required. A null messages list is allowed and just re-checks what is
			// already stored. The method is static synchronized, so it locks the class and
			// serializes calls from every request.
			throw new IllegalArgumentException("Key is null");
		}
		//Get request context
		HttpServletRequest req = CompositeRequestCtx.getRequest();
		//Get the old action messages
		ActionMessages storedMessages = (ActionMessages) req.getAttribute(key);
		//When no old messages are available, allocate new ones
		ActionMessages oldMessages = (storedMessages == null ? new ActionMessages() : storedMessages);
		//Append message(s) to old action messages
		if (messages != null) {
			// ActionMessages.add appends without dropping duplicates, unlike addNewMessagesToList.
			// oldMessages may be the object already bound in the request, so it is changed in
			// place before being set again. An empty result removes the attribute instead of
			// binding an empty list.
			oldMessages.add(messages);
		}
		//Determine where should we put the messages
		if (oldMessages.isEmpty()) {
			//The new message list is empty - remove the key
			req.removeAttribute(key);
		} else {
			//The new message list isn't empty - add it back to HTTP request
			req.setAttribute(key, oldMessages);
		}
	}

	/**
	 * By the executed operation, were generated some
	 * messages. They should be added to your request. This is done by this method.
	 * @param messages list of messages to add
	 * @see #addMessages(ActionMessages, String) other fine details
	 */
	public static void addMessages(ActionMessages messages) {
		// Messages go under Globals.MESSAGE_KEY, kept apart from errors under Globals.ERROR_KEY.
		addMessages(messages, Globals.MESSAGE_KEY);
	}

	/**
	 * By the executed operation, were generated some errors. They
	 * should be added to your request. This is done by this method.
	 * @param errors list of errors to add
	 * @see #addMessages(ActionMessages, String) other fine details
	 */
	public static void addErrors(ActionMessages errors) {
		// Same attribute that Action.saveErrors uses, but here new errors are merged into the
		// existing list rather than replacing it.
		addMessages(errors, Globals.ERROR_KEY);
	}

	/**
	 * Add a message to request messages list. The message is saved
	 * under property <code>GLOBAL_MESSAGE</code>.
	 * @param message message to add
	 * @see #addMessages(ActionMessages, String) other fine details
	 */
	public static void addMessage(ActionMessage message) {
		//Call other method
		addMessages(createMessagesList(message));
	}

	/**
	 * Add an error to request errors list. The error is saved
	 * under property <code>GLOBAL_MESSAGE</code>.
	 * @param error error to add
	 * @see #addMessages(ActionMessages, String) other fine details
	 */
	public static void addError(ActionMessage error) {
		//Call other method
		addErrors(createMessagesList(error));
	}

	/**
	 * Add a message to request messages. Please refer to
	 * {@link #addMessages(ActionMessages, String)} for more
	 * details. The message is saved under property <code>GLOBAL_MESSAGE</code>.
	 * @param bundle bundle name
	 * @param key message key
	 * @see #addMessages(ActionMessages, String) other fine details
	 */
	public static void addMessage(String bundle, String key) {
		//Call other method
		addMessages(createMessagesList(bundle, key));
	}

	/**
	 * Add an error to request errors. Please refer to
	 * {@link #addMessages(ActionMessages, String)} for more
	 * details. The error is saved under property <code>GLOBAL_MESSAGE</code>.
	 * @param bundle bundle name
	 * @param key message key
	 * @see #addMessages(ActionMessages, String) other fine details
	 */
	public static void addError(String bundle, String key) {
		//Call other method
		addErrors(createMessagesList(bundle, key));
	}

	/**
	 * Add a message to request messages. Please refer to
	 * {@link #addMessages(ActionMessages, String)} for more
	 * details. The message is saved under property <code>GLOBAL_MESSAGE</code>.
	 * @param bundle bundle name
	 * @param key message key
	 * @param args message arguments
	 * @see #addMessages(ActionMessages, String) other fine details
	 */
	public static void addMessage(String bundle, String key, Object[] args) {
		//Call other method
		addMessages(createMessagesList(bundle, key, args));
	}

	/**
	 * Add an error to request errors. Please refer to
	 * {@link #addMessages(ActionMessages, String)} for more
	 * details. The error is saved under property <code>GLOBAL_MESSAGE</code>.
	 * @param bundle bundle name
	 * @param key message key
	 * @param args message arguments
	 * @see #addMessages(ActionMessages, String) other fine details
	 */
	public static void addError(String bundle, String key, Object[] args) {
		//Call other method
		addErrors(createMessagesList(bundle, key, args));
	}

	/**
	 * Add a message from the composite-related message bundle to
	 * request messages. Please refer to {@link #addMessages(ActionMessages, String)}
	 * for more details.
	 * @param key message key
	 */
	public static void addCompositeBundleMessage(String key) {
		//Add the message
		addMessage(createCompositeMessage(key));
	}

	/**
	 * Add a message from the composite-related message bundle to request
	 * errors. Please refer to {@link #addMessages(ActionMessages, String)}
	 * for more details.
	 * @param key message key
	 */
	public static void addCompositeBundleError(String key) {
		//Create a list with the message
		ActionMessages messages = createMessagesList(CompositeConstants.COMPOSITE_MESSAGES_BUNDLE, key);
		//Add the list of errors to request
		addErrors(messages);
	}

	/**
	 * Same as {@link #addCompositeBundleMessage(String)}, but the message
	 * is assigned arguments.
	 * @param key message key
	 * @param args message arguments
	 */
	public static void addCompositeBundleMessage(String key, Object[] args) {
		//Create a list with the message
		ActionMessages messages = createMessagesList(CompositeConstants.COMPOSITE_MESSAGES_BUNDLE, key, args);
		//Add the list of messages to request
		addMessages(messages);
	}

	/**
	 * Same as {@link #addCompositeBundleError(String)}, but the message
	 * is assigned arguments.
	 * @param key message key
	 * @param args message arguments
	 */
	public static void addCompositeBundleError(String key, Object[] args) {
		//Create a list with the message
		ActionMessages messages = createMessagesList(CompositeConstants.COMPOSITE_MESSAGES_BUNDLE, key, args);
		//Add the list of errors to request
		addErrors(messages);
	}

	/**
	 * Add a list of messages to request scoped messages, which
	 * will be displayed inside specified component data block
	 * @param id component ID
	 * @param messages list of messages
	 */
	public static void addComponentMessages(String id, ActionMessages messages) {
		//Add messages to our request scoped space
		addMessages(messages, CompositeConstants.ATTR_COMPONENT_MESSAGES_PREFIX + id);
	}

	/**
	 * Add a message to request scoped messages, which
	 * will be displayed inside specified component data block
	 * @param id component ID
	 * @param key message key
	 */
	public static void addCompositeBundleComponentMessage(String id, String key) {
		//Create a list with the message
		ActionMessages messages = createMessagesList(CompositeConstants.COMPOSITE_MESSAGES_BUNDLE, key);
		//Add the list of messages to request
		addComponentMessages(id, messages);
	}

	/**
	 * Add a list of errors to request scoped messages, which
	 * will be displayed inside specified component data block
	 * @param id component ID
	 * @param errors list of errors
	 */
	public static void addComponentErrors(String id, ActionMessages errors) {
		//Add messages to our request scoped space
		addMessages(errors, CompositeConstants.ATTR_COMPONENT_ERRORS_PREFIX + id);
	}

	/**
	 * add an error to request scoped messages, which
	 * will be displayed inside specified component data block
	 * @param id component ID
	 * @param key message key (from composite-related message bundle)
	 */
	public static void addCompositeBundleComponentError(String id, String key) {
		//Create a list with the message
		ActionMessages messages = createMessagesList(CompositeConstants.COMPOSITE_MESSAGES_BUNDLE, key);
		//Add the list of errors to request
		addComponentErrors(id, messages);
	}

	/**
	 * Add an action message. Please look at {@link #addMessages}
	 * for more details. Persistent messages are scoped by module's ID,
	 * stored in session context and displayed only once: after
	 * rendering the page, message(s) are erased.
	 * @param id component ID
	 * @param messages action messages to add
	 */
	public static void addPersistentMessages(String id, ActionMessages messages) {
		//Retrieve all messages
		ActionMessages existingMessages = (ActionMessages) CompositeSessionCtx.getData().getPersistentMessages().get(id);
		//Retrieved any?
		if (existingMessages == null) {
			//Allocate empty list
			existingMessages = new ActionMessages();
			//Save it for next use
			CompositeSessionCtx.getData().getPersistentMessages().put(id, existingMessages);
		}
		//Any messages to add?
		if (messages != null) {
			//Add new messages
			addNewMessagesToList(existingMessages, messages);
		}
	}

	/**
	 * Add a message. The message will be registered under
	 * ActionMessages.GLOBAL_MESSAGE.
	 * @param id component ID
	 * @param message action message to add
	 */
	public static void addPersistentMessage(String id, ActionMessage message) {
		//Call our module protected method
		addPersistentMessages(id, createMessagesList(message));
	}

	/**
	 * Add a message (from the composite-related messages bundle). The message will be registered under
	 * ActionMessages.GLOBAL_MESSAGE.
	 * @param id component ID
	 * @param key message to add
	 * @see #addPersistentMessage(String, ActionMessage)
	 */
	public static void addCompositePersistentMessage(String id, String key) {
		// The key is resolved against the "composite" bundle now, in the current request, so the
		// session holds finished text rather than the key.
		addPersistentMessage(id, createCompositeMessage(key));
	}

	/**
	 * Save the provided persistent errors under the specified
	 * key. Errors are saved into session context, and presented
	 * only once to the user. Please take a look at {@link #addMessages}
	 * for further details. But please consider persistent messages
	 * are scoped by user's session context (module identifier)
	 * @param id error identifier
	 * @param errors to save as persistent errors
	 */
	public static void addPersistentErrors(String id, ActionMessages errors) {
		//Retrieve all persistent errors
		ActionMessages existingErrors = (ActionMessages) CompositeSessionCtx.getData().getPersistentErrors().get(id);
		//Retrieved persistent errors?
		if (existingErrors == null) {
			//Allocate a new set of empty persistent errors
			existingErrors = new ActionMessages();
			//Save them back for next use
			CompositeSessionCtx.getData().getPersistentErrors().put(id, existingErrors);
		}
		//Ready to add errors? Any to add?
		if (errors != null) {
			//Add errors from provided errors list
			addNewMessagesToList(existingErrors, errors);
		}
	}

	/**
	 * Add a persistent error. The error will be registered under
	 * ActionMessages.GLOBAL_MESSAGE.
	 * @param id component/module ID
	 * @param message action error to add
	 */
	public static void addPersistentError(String id, ActionMessage message) {
		//Call our module protected method
		addPersistentErrors(id, createMessagesList(message));
	}

	/**
	 * Add a persistent error (from the composite-related message bundle). The error will be registered under
	 * ActionMessages.GLOBAL_MESSAGE.
	 * @param id component/module ID
	 * @param key error key
	 * @see #addPersistentError(String, ActionMessage)
	 */
	public static void addCompositePersistentError(String id, String key) {
		//Call other method
		addPersistentError(id, createCompositeMessage(key));
	}

	/**
	 * Append the messages of the source list to the destination list,
	 * keeping their properties. Messages already present in the
	 * destination list are skipped.
	 * @param dst list in which the new messages are put.
	 * @param src list of messages to add
	 */
	public static void addNewMessagesToList(ActionMessages dst, ActionMessages src) {
		//Iterate over list of properties
		Iterator properties = src.properties();
		//For all existing properties
		while (properties.hasNext()) {
			//Get property
			String property = (String) properties.next();
			//Get messages list
			Iterator i = src.get(property);
			//For all messages associated with property
			while (i.hasNext()) {
				//Get message
				ActionMessage message = (ActionMessage) i.next();
				//Check if message is unique (and should be included)
				if (!messageIsIncluded(dst, message)) {
					//Then add it to destination list
					dst.add(property, message);
				}
			}
		}
	}

	/**
	 * Check if the message is included in the list of messages
	 */
	public static boolean messageIsIncluded(ActionMessages messages, ActionMessage msg) {
		//Iterate over list
		for (Iterator i = messages.get(); i.hasNext(); ) {
			//Retrieve next action message
			ActionMessage m = (ActionMessage) i.next();
			//Check if message is equal
			if (m.toString().equals(msg.toString())) {
				// Equality is by toString text, not by identity or property. A match under any
				// property counts, since get() without a property walks them all. Each check scans
				// the whole list, so adding n messages costs about n squared comparisons.
				return true;
			}
		}
		//Failed to find
		return false;
	}

	/**
	 * After user refresh HTML page, persistent messages should be
	 * put into current request context. Use this method to accomplish
	 * such a goal.
	 * @param id module identifier
	 */
	static void updateRequestMessagesWithPersistentMessages(String id) {
		//Retrieve persistent messages
		ActionMessages messages = (ActionMessages) CompositeSessionCtx.getData().getPersistentMessages().get(id);
		//Anything to add there?
		if (messages != null) {
			//Add 'em
			addComponentMessages(id, messages);
			//Remove persistent messages
			CompositeSessionCtx.getData().getPersistentMessages().remove(id);
		}
		//Retrieve persistent errors
		ActionMessages errors = (ActionMessages) CompositeSessionCtx.getData().getPersistentErrors().get(id);
		//Anything to add there?
		if (errors != null) {
			//Add 'em
			addComponentErrors(id, errors);
			//Remove persistent errors from session space
			CompositeSessionCtx.getData().getPersistentErrors().remove(id);
		}
	}

	/**
	 * Save global message and errors to session ctx. This ensures data
	 * will be displayed after later redirects made them lost.
	 */
	public static void saveGlobalMessagesToSession() {
		//Get messages from request
		CompositeSessionCtx.getData().getPersistentMessages().put(null, CompositeRequestCtx.getRequest().getAttribute(Globals.MESSAGE_KEY));
		//Get errors from request
		CompositeSessionCtx.getData().getPersistentErrors().put(null, CompositeRequestCtx.getRequest().getAttribute(Globals.ERROR_KEY));
	}

	/**
	 * Restore global message and errors from session. This ensures data
	 * will be displayed after later redirects made them lost.
	 */
	public static void restoreGlobalMessagesFromSession() {
		//Get persistent messages
		ActionMessages messages = (ActionMessages) CompositeSessionCtx.getData().getPersistentMessages().remove(null);
		//Anything available?
		if (messages != null) {
			//Then add it
			addMessages(messages);
		}
		//Get persistent errors
		ActionMessages errors = (ActionMessages) CompositeSessionCtx.getData().getPersistentErrors().remove(null);
		//Anything available?
		if (errors != null) {
			//Then add it
			addErrors(errors);
		}
	}
}
