/*
 * Stand-in for the card model of MoEngage's cards SDK (com.moengage:cards-core is not served):
 * just the fields the app reads, as plain in-memory values.
 */
package com.moengage.cards.core.model

class CardData(val category: String, val cards: List<Card>)

class Card(val cardId: String, val category: String, val template: Template)

class Template(val containers: List<Container>)

class Container(val actionList: List<Action>, val widgets: List<Widget>)

class Widget(val id: Int, val widgetType: WidgetType, val content: String)

enum class WidgetType { IMAGE, TEXT, BUTTON }

open class Action(val actionType: String)

class NavigationAction(
    actionType: String,
    val navigationType: String,
    val navigationUrl: String,
    val keyValuePairs: Map<String, Any>
) : Action(actionType)
